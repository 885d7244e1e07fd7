/*
 * A Gson-mapped holder for one boxed appVersion integer, nested under GetDataBody's version key;
 * it stays null until set.
 */
package com.galrebex.pos.model.Getdata.GetDataBody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Version {
    @SerializedName("appVersion")
    @Expose
    private Integer appVersion;

    public Integer getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(Integer appVersion) {
        this.appVersion = appVersion;
    }
}
