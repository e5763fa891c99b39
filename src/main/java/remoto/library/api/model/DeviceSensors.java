/*
 * Gson fills the sensor readings as ints, so absent numeric keys read as 0, and it reads doors as
 * a nested object holding the central lock flag. The type has only getters; nothing here sets the
 * values.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * The car's sensor readings.
 */
public class DeviceSensors extends ModelAbstract {

    @SerializedName("doors")
    private Doors doors;

    @SerializedName("speed")
    private int speed;

    @SerializedName("engineRPM")
    private int engineRPM;

    @SerializedName("fuelLevel")
    private int fuelLevel;

    @SerializedName("outerTemperature")
    private int outerTemperature;

    public Doors getDoors() {
        return doors;
    }

    public int getSpeed() {
        return speed;
    }

    public int getEngineRPM() {
        return engineRPM;
    }

    public int getFuelLevel() {
        return fuelLevel;
    }

    public int getOuterTemperature() {
        return outerTemperature;
    }

    public static class Doors {

        /**
         * False both when the key says false and when it is missing.
         */
        @SerializedName("centralLock")
        private boolean centralLock;

        public boolean isCentralLock() {
            return centralLock;
        }
    }
}
