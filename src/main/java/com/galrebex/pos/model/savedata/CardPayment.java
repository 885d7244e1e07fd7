/*
 * Gson-mapped record of one card payment: bank id, card number, transaction number and price,
 * linked to an order through orderId. The price is stored as a BigDecimal for the JSON but read
 * and written as a double through its accessors.
 */
package com.galrebex.pos.model.savedata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class CardPayment {
    @SerializedName("id")
    @Expose
    private Long id;

    @SerializedName("bankId")
    @Expose
    private Integer bankId;

    @SerializedName("cardNum")
    @Expose
    private String cardNum;

    @SerializedName("transactionNum")
    @Expose
    private String transactionNum;

    @SerializedName("price")
    @Expose
    private BigDecimal price;

    /**
     * This field has no Gson annotations, so it is left out of the JSON only when the Gson
     * instance is built with excludeFieldsWithoutExposeAnnotation; a plain new Gson() still writes
     * it as orderId.
     */
    private Long orderId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getBankId() {
        return bankId;
    }

    public void setBankId(Integer bankId) {
        this.bankId = bankId;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getTransactionNum() {
        return transactionNum;
    }

    public void setTransactionNum(String transactionNum) {
        this.transactionNum = transactionNum;
    }

    public double getPrice() {
        // A null price, whether never set or absent from parsed JSON, reads as 0, so a result of 0
        // cannot tell a missing price from a real zero.
        return price == null ? 0 : price.doubleValue();
    }

    public void setPrice(double price) {
        this.price = new BigDecimal(price);
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }
}
