/*
 * Serializable holder of one boolean that Gson maps from the JSON key "isValid"; it reads false
 * until it is set or deserialized.
 */
package com.ralvadex.dm.lib.domain.auth;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AuthValidateEntity implements Serializable {

    @SerializedName("isValid")
    private boolean isValid;

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }
}
