/*
 * Request body carrying a single pin string under the key pin.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MolotokPostParams implements Serializable {
    @SerializedName("pin")
    public String pin;
}
