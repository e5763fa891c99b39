/*
 * Gson reads the "type" key into a UserType; there is no setter, so only parsing fills it.
 */
package com.ralvadex.dm.lib.domain.user;

import com.google.gson.annotations.SerializedName;
import com.ralvadex.dm.lib.domain.UserType;

/**
 * The kind of user that the server knows a phone number as.
 */
public class UserTypeInfo {

    @SerializedName("type")
    private UserType type;

    public UserType getType() {
        return type;
    }
}
