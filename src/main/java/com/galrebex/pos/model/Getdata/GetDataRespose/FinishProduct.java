/*
 * A Gson-mapped pair of goodInfCode and stock, both boxed Integers that stay null when the JSON
 * omits them. Here goodInfCode is an Integer, while Extra holds it as a String.
 */
package com.galrebex.pos.model.Getdata.GetDataRespose;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FinishProduct {
    @SerializedName("goodInfCode")
    @Expose
    private Integer goodInfCode;
    @SerializedName("stock")
    @Expose
    private Integer stock;

    public Integer getGoodInfCode() {
        return goodInfCode;
    }

    public void setGoodInfCode(Integer goodInfCode) {
        this.goodInfCode = goodInfCode;
    }

    public Integer getStock() {
        return stock;
    }

    public void setStock(Integer stock) {
        this.stock = stock;
    }
}
