/*
 * Read-only user profile that Gson fills from the GetUsers reply; there are no setters.
 */
package com.galrebex.pos.model.Getdata.GetDataRespose;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user profile from GetUsers. image is a base64 picture, or null when the user has none.
 */
public class User {
    @SerializedName("userId")
    @Expose
    private Long userId;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("fullName")
    @Expose
    private String fullName;
    @SerializedName("image")
    @Expose
    private String image;

    public Long getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getFullName() {
        return fullName;
    }

    /**
     * ServiceTools.decodeBase64 turns this into a Bitmap and gives null for a null or empty image.
     */
    public String getImage() {
        return image;
    }
}
