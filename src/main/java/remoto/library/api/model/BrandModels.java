/*
 * Gson fills id, name and the model list from the capitalised keys Id, Name and Models; getters
 * expose them, and a missing key leaves its field null.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A car brand of the orders catalogue with its models.
 */
public class BrandModels extends ModelAbstract {

    @SerializedName("Id")
    private String id;

    @SerializedName("Name")
    private String name;

    @SerializedName("Models")
    private List<BrandModel> models;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<BrandModel> getModels() {
        return models;
    }
}
