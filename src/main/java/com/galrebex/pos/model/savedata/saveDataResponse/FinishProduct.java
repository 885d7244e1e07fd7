/*
 * Gson-mapped pair of a goodInfCode and its stock count.
 */
package com.galrebex.pos.model.savedata.saveDataResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FinishProduct {
    /**
     * Both fields are primitive ints, so a key missing from the JSON leaves its value at 0 rather
     * than null. A zero therefore cannot be told apart from an absent value.
     */
    @SerializedName("goodInfCode")
    @Expose
    private int goodInfCode;

    @SerializedName("stock")
    @Expose
    private int stock;

    public int getGoodInfCode() {
        return goodInfCode;
    }

    public void setGoodInfCode(int goodInfCode) {
        this.goodInfCode = goodInfCode;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }
}
