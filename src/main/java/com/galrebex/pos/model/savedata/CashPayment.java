/*
 * Gson-mapped record of one cash payment: a type, a currency code and rate, the amount in that
 * currency, and the price. As in CardPayment, the BigDecimal fields are exposed as double, every
 * amount getter returns 0 while its field is null, and orderId carries no Gson annotations.
 */
package com.galrebex.pos.model.savedata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class CashPayment {
    @SerializedName("id")
    @Expose
    private Long id;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("currencyCode")
    @Expose
    private Integer currencyCode;

    @SerializedName("currencyRate")
    @Expose
    private BigDecimal currencyRate;

    /**
     * The JSON key is "priceInCurreny", which is spelled differently from the field, so reading
     * and writing this value depends on keeping the annotation string exactly as written.
     */
    @SerializedName("priceInCurreny")
    @Expose
    private BigDecimal priceInCurrency;

    @SerializedName("price")
    @Expose
    private BigDecimal price;

    private Long orderId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(Integer currencyCode) {
        this.currencyCode = currencyCode;
    }

    public double getCurrencyRate() {
        return currencyRate == null ? 0 : currencyRate.doubleValue();
    }

    public void setCurrencyRate(double currencyRate) {
        // new BigDecimal(double) keeps the double's exact binary value: 2.5 stays 2.5, but 0.1
        // becomes a long decimal expansion, and Gson writes that expansion. The same applies to
        // both setters below.
        this.currencyRate = new BigDecimal(currencyRate);
    }

    public double getPriceInCurrency() {
        return priceInCurrency == null ? 0 : priceInCurrency.doubleValue();
    }

    public void setPriceInCurrency(double priceInCurrency) {
        this.priceInCurrency = new BigDecimal(priceInCurrency);
    }

    public double getPrice() {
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
