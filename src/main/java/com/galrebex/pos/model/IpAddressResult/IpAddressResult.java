/*
 * Gson model of a reply whose single field, ip, is filled from the JSON and has no setter.
 */
package com.galrebex.pos.model.IpAddressResult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * ip holds the licensed IP, then "|", then more text.
 */
public class IpAddressResult {
    @SerializedName("ip")
    @Expose
    private String ip;

    public String getIp() {
        return ip;
    }
}
