/*
 * Serializable holder for one password string, read and written by Gson under the JSON key
 * "password"; the no-argument constructor leaves it null until setPassword or deserialization
 * fills it.
 */
package com.ralvadex.dm.lib.domain.auth;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AuthPassword implements Serializable {

    @SerializedName("password")
    private String password;

    public AuthPassword(String password) {
        this.password = password;
    }

    public AuthPassword() {
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
