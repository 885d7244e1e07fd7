/*
 * Wraps one common Order for the save request together with a requestId and a ResponseSaveOrder,
 * all three mapped by Gson.
 */
package com.galrebex.pos.model.savedata;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galrebex.pos.common.Order;

public class SaveOrder {

    @SerializedName("order")
    @Expose
    private Order order;

    @SerializedName("requestId")
    @Expose
    private Integer requestId;

    @SerializedName("response")
    @Expose
    private ResponseSaveOrder response;

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public Integer getRequestId() {
        return requestId;
    }

    public void setRequestId(Integer requestId) {
        this.requestId = requestId;
    }


    public ResponseSaveOrder getResponse() {
        return response;
    }

    public void setResponse(ResponseSaveOrder response) {
        this.response = response;
    }

    @Override
    public String toString() {
        // toString serializes only the order, using a fresh default Gson that ignores @Expose, so
        // requestId and response never appear in it. A null order prints as order=null.
        Gson gson = new Gson();
        String json = gson.toJson(order);
        return "SaveOrder{" +
                "order=" +json +
                '}';
    }
}
