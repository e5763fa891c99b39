/*
 * Carries one advice text read by Gson from the "text" key; it is null when the reply omits that
 * key.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * The advice shown beside the driving statistics.
 */
public class MotivationalMessage extends ModelAbstract {

    @SerializedName("text")
    private String text;

    public String getText() {
        return text;
    }
}
