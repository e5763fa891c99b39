/*
 * Gson-mapped message to the user, with id, title, content and creation date read from capitalised
 * JSON keys.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class UserMessage implements Serializable {

    @SerializedName("MessageId")
    public String messageId;

    @SerializedName("Title")
    public String title;

    @SerializedName("Content")
    public String content;

    @SerializedName("Created")
    public Date Created;
}
