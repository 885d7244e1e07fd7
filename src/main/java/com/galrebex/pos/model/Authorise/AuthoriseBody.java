/*
 * Carries the two login fields, which Gson writes as "userId" and "password". Callers fill them
 * through the setters before sending.
 */
package com.galrebex.pos.model.Authorise;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Login request: the chosen profile's user id and the PIN typed for it.
 */
public class AuthoriseBody {
    /**
     * A primitive long, so an id that was never set is sent as 0.
     */
    @SerializedName("userId")
    @Expose
    private long userId;
    @SerializedName("password")
    @Expose
    private String password;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
