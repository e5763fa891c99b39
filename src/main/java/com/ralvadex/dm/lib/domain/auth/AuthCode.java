/*
 * Gson writes the code passed to the constructor under the JSON key "code"; nothing reads it back.
 */
package com.ralvadex.dm.lib.domain.auth;

import com.google.gson.annotations.SerializedName;

/**
 * The body that sends a code from an SMS.
 */
public class AuthCode {

    @SerializedName("code")
    private String code;

    public AuthCode(String code) {
        this.code = code;
    }
}
