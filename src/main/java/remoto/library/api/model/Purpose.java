/*
 * Wraps one number so that Gson writes it as an object, e.g. new Purpose(2) becomes {"purpose":2}.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * A route's purpose, the ordinal of RouteItem.Purpose.
 */
public class Purpose extends ModelAbstract {

    @SerializedName("purpose")
    private int purpose;

    public Purpose(int purpose) {
        this.purpose = purpose;
    }
}
