/*
 * The constructor sets vin, phone and location for sending, and Gson writes location as a nested
 * Coordinate object. id and status are only read back after Gson fills them from a response.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * An emergency case: the car, the caller and where it happened; the server gives it an id and a
 * status.
 */
public class CaRMaCase extends ModelAbstract {

    /**
     * Null in a case built here; only a parsed response sets it.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("status")
    private String status;

    @SerializedName("vin")
    private String vin;

    @SerializedName("phone")
    private String phone;

    @SerializedName("location")
    private Coordinate location;

    public CaRMaCase(String vin, String phone, Coordinate location) {
        this.vin = vin;
        this.phone = phone;
        this.location = location;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }
}
