/*
 * Holds one line of an order as a mutable bean that Gson can fill from or write to JSON under the
 * @SerializedName keys. Money and quantity fields are stored as BigDecimal but exposed through
 * double getters and setters, so callers work in doubles while the stored value is a BigDecimal. A
 * field that was never set reads back as 0.
 */
package com.galrebex.pos.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galrebex.pos.model.Getdata.GetDataRespose.OrderExtraDetailObj;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderDetail {

    @SerializedName("id")
    @Expose
    private Long id = null;
    private Long orderId;

    @SerializedName("goodInfCode")
    @Expose
    private String goodInfCode;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("sellingPrice")
    @Expose
    private BigDecimal sellingPrice;

    @SerializedName("quantity")
    @Expose
    private BigDecimal quantity;

    @SerializedName("subTotal")
    @Expose
    private Integer subTotal;

    private BigDecimal charge;

    private BigDecimal total;

    @SerializedName("discount")
    @Expose
    private BigDecimal discount;

    @SerializedName("taxExempt")
    @Expose
    private Boolean taxExempt;

    @SerializedName("chargeExempt")
    @Expose
    private Boolean chargeExempt;

    private BigDecimal tax;
    private Long lastUpdate;

    @SerializedName("extraDetails")
    @Expose
    private List<OrderExtraDetailObj> orderExtraDetails = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public String getGoodInfCode() {
        return goodInfCode;
    }

    public void setGoodInfCode(String goodInfCode) {
        this.goodInfCode = goodInfCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Maps a missing price to 0 rather than throwing, so a detail parsed without sellingPrice
     * reads as free; every double getter here follows the same null-to-0 rule.
     */
    public double getSellingPrice() {
        return sellingPrice == null ? 0 : sellingPrice.doubleValue();
    }

    /**
     * new BigDecimal(double) keeps the exact binary value of the double, so 0.1 is stored as
     * 0.1000000000000000055511151231257827..., not as 0.1.
     */
    public void setSellingPrice(double sellingPrice) {
        this.sellingPrice = new BigDecimal(sellingPrice);
    }

    public double getQuantity() {
        return quantity == null ? 0 : quantity.doubleValue();
    }

    public void setQuantity(double quantity) {
        this.quantity = new BigDecimal(quantity);
    }

    public double getCharge() {
        return charge == null ? 0 : charge.doubleValue();
    }

    public void setCharge(double charge) {
        this.charge = new BigDecimal(charge);
    }

    public double getTotal() {
        return total == null ? 0 : total.doubleValue();
    }

    public void setTotal(double total) {
        this.total = new BigDecimal(total);
    }

    public double getDiscount() {
        return discount == null ? 0 : discount.doubleValue();
    }

    public void setDiscount(double discount) {
        this.discount = new BigDecimal(discount);
    }

    public double getTax() {
        return tax == null ? 0 : tax.doubleValue();
    }

    public void setTax(double tax) {
        this.tax = new BigDecimal(tax);
    }

    public Long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public List<OrderExtraDetailObj> getOrderExtraDetails() {
        return orderExtraDetails;
    }

    public void setOrderExtraDetails(List<OrderExtraDetailObj> orderExtraDetails) {
        this.orderExtraDetails = orderExtraDetails;
    }
}
