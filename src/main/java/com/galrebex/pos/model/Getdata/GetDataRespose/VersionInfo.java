/*
 * Holds version information that Gson parses from JSON: the available and compatible version
 * numbers, an online and an offline download address, and the service version as text. It has no
 * logic beyond plain accessors.
 */
package com.galrebex.pos.model.Getdata.GetDataRespose;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VersionInfo {

    /**
     * Boxed Integer, so a field missing from the JSON stays null; unboxing it to int would then
     * throw NullPointerException.
     */
    @SerializedName("availableVersion")
    @Expose
    private Integer availableVersion;
    @SerializedName("compatibleVersion")
    @Expose
    private Integer compatibleVersion;
    @SerializedName("downloadUrl")
    @Expose
    private String downloadUrl;
    @SerializedName("downloadUrlOffline")
    @Expose
    private String downloadUrlOffline;
    /**
     * Unlike the two version numbers, this one is kept as a String and is not compared as a number
     * anywhere here.
     */
    @SerializedName("serviceVersion")
    @Expose
    private String serviceVersion;

    public Integer getAvailableVersion() {
        return availableVersion;
    }

    public void setAvailableVersion(Integer availableVersion) {
        this.availableVersion = availableVersion;
    }

    public Integer getCompatibleVersion() {
        return compatibleVersion;
    }

    public void setCompatibleVersion(Integer compatibleVersion) {
        this.compatibleVersion = compatibleVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrlOffline() {
        return downloadUrlOffline;
    }

    public void setDownloadUrlOffline(String downloadUrlOffline) {
        this.downloadUrlOffline = downloadUrlOffline;
    }

    public String getServiceVersion() {
        return serviceVersion;
    }

    public void setServiceVersion(String serviceVersion) {
        this.serviceVersion = serviceVersion;
    }

}
