/*
 * Carries a car's model id and year, both as strings, for Gson to write as "modelId" and "year";
 * nothing reads them back.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * The car that a device is activated for: its model and year.
 */
public class Vehicle extends ModelAbstract {

    @SerializedName("modelId")
    private String modelId;

    @SerializedName("year")
    private String year;

    public Vehicle(String modelId, String year) {
        this.modelId = modelId;
        this.year = year;
    }
}
