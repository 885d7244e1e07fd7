/*
 * Holds the shop settings that Gson parses from JSON: tax and charge rates, the service rate and
 * its type, the negative inventory rule, the default id for new customers, and whether dates are
 * Persian. Each BigDecimal rate is read as a double, and a missing value reads as 0.
 */
package com.galrebex.pos.model.Getdata.GetDataRespose;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galrebex.pos.common.negativeInventoryType;

import java.math.BigDecimal;

public class Setting {

    @SerializedName("tax")
    @Expose
    private BigDecimal tax;
    @SerializedName("charge")
    @Expose
    private BigDecimal charge;
    @SerializedName("serviceRateType")
    @Expose
    private String serviceRateType;
    @SerializedName("serviceRate")
    @Expose
    private BigDecimal serviceRate;
    @SerializedName("isPersianDate")
    @Expose
    private boolean isPersianDate;
    @SerializedName("negativeInventoryType")
    @Expose
    private negativeInventoryType negativeInventoryType;
    @SerializedName("newCustomerDefaultId")
    @Expose
    private long newCustomerDefaultId;

    /**
     * Unlike the other fields, id carries no Gson annotations.
     */
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * A missing tax reads as 0, so any levy worked out from it adds nothing rather than failing.
     */
    public double getTax() {
        if (tax==null){return 0;}
        return tax.doubleValue();
    }

    public void setTax(double tax) {
        this.tax = new BigDecimal(tax);
    }

    public double getCharge() {
        if (charge==null) return 0;
        return charge.doubleValue();
    }

    public void setCharge(double charge) {
        this.charge = new BigDecimal(charge);
    }

    public String getServiceRateType() {
        return serviceRateType;
    }

    public void setServiceRateType(String serviceRateType) {
        this.serviceRateType = serviceRateType;
    }

    public double getServiceRate() {
        if (serviceRate==null) return 0;
        return serviceRate.doubleValue();
    }

    public void setServiceRate(double serviceRate) {
        this.serviceRate = new BigDecimal(serviceRate);
    }

    /**
     * The accessor names drop "Type", but Gson still reads and writes the JSON key
     * negativeInventoryType through the field's annotation.
     */
    public negativeInventoryType getNegativeInventory() {
        return negativeInventoryType;
    }

    public void setNegativeInventory(negativeInventoryType negativeInventory) {
        this.negativeInventoryType = negativeInventory;
    }

    public long getNewCustomerDefaultId() {
        return newCustomerDefaultId;
    }

    public void setNewCustomerDefaultId(long newCustomerDefaultId) {
        this.newCustomerDefaultId = newCustomerDefaultId;
    }

    public boolean isPersianDate() {
        return isPersianDate;
    }

    /**
     * Takes an int rather than a boolean: 0 turns Persian dates off, and any other value, such as
     * 2 or −1, turns them on.
     */
    public void setPersianDate(int persianDate) {
        if(persianDate==0)
            isPersianDate=false;
        else isPersianDate=true;
    }
}
