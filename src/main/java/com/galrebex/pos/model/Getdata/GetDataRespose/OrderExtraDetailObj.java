/*
 * One stored extra line of an order detail: ids, name, amounts, and the order and detail it
 * belongs to. Extra.toJsonExtra loads these rows through DbAdapter by detail id and name and sends
 * their id. Amounts are BigDecimal inside and double outside, and each amount getter returns 0
 * when unset. Only id, extraId, name, sellingPrice and the two exempt flags carry Gson
 * annotations. A Gson limited to @Expose fields therefore ignores charge, discount, tax, quantity
 * and the link fields.
 */
package com.galrebex.pos.model.Getdata.GetDataRespose;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class OrderExtraDetailObj {

    @SerializedName("id")
    @Expose
    private long id;
    @SerializedName("extraId")
    @Expose
    private long extraId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("sellingPrice")
    @Expose
    private BigDecimal sellingPrice;
    private BigDecimal charge;
    private BigDecimal discount;
    private BigDecimal tax;
    @SerializedName("taxExempt")
    @Expose
    private Boolean taxExempt;
    @SerializedName("chargeExempt")
    @Expose
    private Boolean chargeExempt;
    private long lastUpdate;
    /**
     * Link this row to its order and order detail; set through setters, not by annotated JSON
     * keys.
     */
    private long orderId;
    private long orderDetailId;
    private String group;
    private BigDecimal quantity;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getExtraId() {
        return extraId;
    }

    public void setExtraId(long extraId) {
        this.extraId = extraId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getSellingPrice() {
        return sellingPrice==null? 0 : sellingPrice.doubleValue();
    }

    public void setSellingPrice(double sellingPrice) {
        this.sellingPrice = new BigDecimal(sellingPrice);
    }

    public double getCharge() {
        return charge==null? 0 : charge.doubleValue();
    }

    /**
     * Unlike the double setters, parses text exactly. Non-numeric text throws
     * NumberFormatException.
     */
    public void setCharge(String charge) {
        this.charge = new BigDecimal(charge);
    }

    public double getDiscount() {
        return discount==null? 0 : discount.doubleValue();
    }

    /**
     * new BigDecimal(double) stores the double's exact binary value, so 0.1 becomes
     * 0.1000000000000000055…; getDiscount returns the original double.
     */
    public void setDiscount(double discount) {
        this.discount = new BigDecimal(discount);
    }

    public double getTax() {

        return tax==null? 0 : tax.doubleValue();
    }

    public void setTax(double tax) {
        this.tax = new BigDecimal(tax);
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public long getOrderDetailId() {
        return orderDetailId;
    }

    public void setOrderDetailId(long orderDetailId) {
        this.orderDetailId = orderDetailId;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public double getQuantity() {
        return quantity==null? 0 : quantity.doubleValue();
    }

    public void setQuantity(double quantity) {
        this.quantity = new BigDecimal(quantity);
    }
}
