/*
 * Built empty, filled through setters, then written by Gson under the token request's keys. Which
 * fields a caller sets depends on the grant, and the class itself checks no combination of them.
 */
package com.ralvadex.dm.lib.domain.auth;

import com.google.gson.annotations.SerializedName;

/**
 * The body of auth/token: the grant (otp, pin or refresh_token) with the phone and the code, PIN or
 * refresh token.
 */
public class UserData {

    @SerializedName("grant_type")
    private String grantType;

    @SerializedName("username")
    private String username;

    @SerializedName("password")
    private String password;

    @SerializedName("refresh_token")
    private String refreshToken;

    public void setGrant_type(String grantType) {
        this.grantType = grantType;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
