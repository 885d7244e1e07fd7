/*
 * A Gson-mapped container for two nested permission objects, read from the keys
 * accessPermissionReceipt and accessPermissionChangeTableStatus. It only stores and returns them,
 * with no checks or defaults.
 */
package com.galrebex.pos.model.Getdata.GetDataRespose;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccessPermissions {
    @SerializedName("accessPermissionReceipt")
    @Expose
    private AccessPermissionReceipt accessPermissionReceipt;
    @SerializedName("accessPermissionChangeTableStatus")
    @Expose
    private AccessPermissionChangeTableStatus accessPermissionChangeTableStatus;

    /**
     * Null when the key was absent from the parsed JSON and no setter was called.
     */
    public AccessPermissionReceipt getAccessPermissionReceipt() {
        return accessPermissionReceipt;
    }

    public void setAccessPermissionReceipt(AccessPermissionReceipt accessPermissionReceipt) {
        this.accessPermissionReceipt = accessPermissionReceipt;
    }

    public AccessPermissionChangeTableStatus getAccessPermissionChangeTableStatus() {
        return accessPermissionChangeTableStatus;
    }

    public void setAccessPermissionChangeTableStatus(AccessPermissionChangeTableStatus accessPermissionChangeTableStatus) {
        this.accessPermissionChangeTableStatus = accessPermissionChangeTableStatus;
    }
}
