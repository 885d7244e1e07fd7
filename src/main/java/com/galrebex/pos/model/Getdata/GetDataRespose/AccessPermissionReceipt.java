/*
 * Holds the server's "result" for this permission as a Boolean, so a missing key reads as null
 * rather than false.
 */
package com.galrebex.pos.model.Getdata.GetDataRespose;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccessPermissionReceipt {
    @SerializedName("result")
    @Expose
    private Boolean result;

    public Boolean getResult() {
        return result;
    }
}
