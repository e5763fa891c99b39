/*
 * One chat message that Gson maps from "isFromUser", "time" and "message" into isFromUser, timeUtc
 * and text; Dialogs wraps a list of them and keeps the list it is given rather than a copy.
 */
package com.ralvadex.dm.lib.domain.chat;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class DialogItem {

    @SerializedName("isFromUser")
    public boolean isFromUser;

    @SerializedName("time")
    public Date timeUtc;

    @SerializedName("message")
    public String text;


    public static class Dialogs {
        public Dialogs(List<DialogItem> dialogs) {
            this.dialogs = dialogs;
        }

        public List<DialogItem> dialogs;
    }


}
