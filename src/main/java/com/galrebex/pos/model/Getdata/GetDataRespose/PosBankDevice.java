/*
 * A Gson-mapped bank device entry with int id, device id and bank code, plus bank name and logo
 * strings. The int fields read 0 when their key is missing from the JSON.
 */
package com.galrebex.pos.model.Getdata.GetDataRespose;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PosBankDevice {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("bankName")
    @Expose
    private String bankName;
    @SerializedName("bankLogo")
    @Expose
    private String bankLogo;
    @SerializedName("posDeviceId")
    @Expose
    private int posDeviceId;
    @SerializedName("bankCode")
    @Expose
    private int bankCode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    /**
     * Returns an empty string instead of null, so callers can use the logo without a null check.
     * getBankName has no such guard and can return null.
     */
    public String getBankLogo() {
        return bankLogo==null? "" : bankLogo;
    }

    public void setBankLogo(String bankLogo) {
        this.bankLogo = bankLogo;
    }

    public int getPosDeviceId() {
        return posDeviceId;
    }

    public void setPosDeviceId(int posDeviceId) {
        this.posDeviceId = posDeviceId;
    }

    public int getBankCode() {
        return bankCode;
    }

    public void setBankCode(int bankCode) {
        this.bankCode = bankCode;
    }
}
