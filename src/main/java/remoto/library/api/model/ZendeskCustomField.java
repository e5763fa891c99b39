/*
 * Pairs a field id, written as a JSON number, with its text value; both are final and are only
 * read by Gson.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * A value of one of the support desk's own ticket fields, by the field's id.
 */
public class ZendeskCustomField extends ModelAbstract {

    @SerializedName("id")
    private final long id;

    @SerializedName("value")
    private final String value;

    public ZendeskCustomField(long id, String value) {
        this.id = id;
        this.value = value;
    }
}
