/*
 * Read-only holder that Gson fills from the login reply. getToken is null when the reply has no
 * "token" key.
 */
package com.galrebex.pos.model.Authorise;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The token is sent back as "Authorization: Bearer &lt;token&gt;" on later requests.
 */
public class AuthoriseResult {
    @SerializedName("token")
    @Expose
    private String token;

    public String getToken() {
        return token;
    }
}
