/*
 * Gson request body holding a vehicle id and a VIN under the keys vehicleId and vin; only the
 * constructor sets them.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Starts a device's activation for the user's vehicle.
 */
public class ActivateDevice extends ModelAbstract {

    @SerializedName("vehicleId")
    private String vehicleId;

    @SerializedName("vin")
    private String vin;

    public ActivateDevice(String vehicleId, String vin) {
        this.vehicleId = vehicleId;
        this.vin = vin;
    }
}
