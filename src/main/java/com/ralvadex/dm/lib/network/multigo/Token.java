/*
 * Token response with the token string, its lifetime, app info and an error code; the lifetime
 * stays 0 when the key is absent.
 */
package com.ralvadex.dm.lib.network.multigo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Token implements Serializable {
    @SerializedName("token")
    public String token;

    @SerializedName("token_lifetime")
    public int token_lifetime = 0;

    @SerializedName("app")
    public App app;
    @SerializedName("err")
    public int err;

}
