/*
 * Gson-mapped holder for a single needToConfirm flag.
 */
package com.galrebex.pos.model.savedata.saveDataResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Request {

    /**
     * This is a boxed Boolean, so an absent key stays null. Unboxing it straight into a boolean
     * would then throw a NullPointerException.
     */
    @SerializedName("needToConfirm")
    @Expose
    private Boolean needToConfirm;

    public Boolean getNeedToConfirm() {
        return needToConfirm;
    }

    public void setNeedToConfirm(Boolean needToConfirm) {
        this.needToConfirm = needToConfirm;
    }
}
