/*
 * Gson-mapped seasonal reminder with an id, image info, text and title. SeasonReminders wraps a
 * list of them so the list can be passed around as one object.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SeasonReminder implements Serializable {

    @SerializedName("SeasonReminderId")
    public String SeasonReminderId;

    @SerializedName("ImageInfo")
    public ImageInfo Image;

    @SerializedName("Text")
    public String Text;

    @SerializedName("Title")
    public String Title;

    public static class SeasonReminders {
        public List<SeasonReminder> list;

        /**
         * Stores the given list reference rather than a copy, so later changes to that list show
         * through.
         */
        public SeasonReminders(List<SeasonReminder> list) {
            this.list = list;
        }
    }

}
