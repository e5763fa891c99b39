/*
 * Gson fills id and name from the Id and Name keys; the type is read-only, with getters only.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * An insurance company that prices and sells policies.
 */
public class InsuranceProvider extends ModelAbstract {

    @SerializedName("Id")
    private String id;

    @SerializedName("Name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
