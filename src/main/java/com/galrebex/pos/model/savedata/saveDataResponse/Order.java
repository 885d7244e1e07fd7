/*
 * Read-only Gson model of the server's reply for one saved order. Gson fills the fields straight
 * from the matching JSON keys, and the class offers getters only.
 */
package com.galrebex.pos.model.savedata.saveDataResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The server's answer for one saved order. When result is false, finishProduct lists the goods
 * that ran out and request says whether the user may confirm and send again.
 */
public class Order {

    /**
     * Boxed, so it is null when the reply has no result key; check for null before unboxing.
     */
    @SerializedName("result")
    @Expose
    private Boolean result;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * A primitive long, so a missing orderDate reads as 0 rather than null.
     */
    @SerializedName("orderDate")
    @Expose
    private long orderDate;

    @SerializedName("fishNum")
    @Expose
    private String fishNum;

    @SerializedName("customerName")
    @Expose
    private String customerName;

    /**
     * Stays null, not empty, when the reply omits the key, so callers test for null before
     * iterating.
     */
    @SerializedName("finishProduct")
    @Expose
    private List<FinishProduct> finishProduct = null;

    @SerializedName("request")
    @Expose
    private Request request;

    public Boolean getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public long getOrderDate() {
        return orderDate;
    }

    public String getFishNum() {
        return fishNum;
    }

    public String getCustomerName() {
        return customerName;
    }

    public List<FinishProduct> getFinishProduct() {
        return finishProduct;
    }

    public Request getRequest() {
        return request;
    }
}
