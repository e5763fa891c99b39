/*
 * Gson fills the three fields from the snake_case keys of the answer, and expires_in is read into
 * the library's TimeSpan type. Nothing here sets the fields, so a missing key makes its getter
 * return null.
 */
package com.ralvadex.dm.lib.domain.auth;

import com.google.gson.annotations.SerializedName;

import remoto.library.api.model.TimeSpan;

/**
 * The answer of auth/token: the access token, the token that renews it, and how long it lasts.
 */
public class TokenData {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("refresh_token")
    private String refreshToken;

    @SerializedName("expires_in")
    private TimeSpan expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public TimeSpan getExpiresIn() {
        return expiresIn;
    }
}
