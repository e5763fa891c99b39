/*
 * Groups one pressure reading per wheel, front and rear on each side, deserialized from the keys
 * rightFore, leftFore, rightRear and leftRear. The class exposes getters only.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

public class TirePressure extends ModelAbstract {
    @SerializedName("rightFore")
    private SingleTirePressure rightFore;

    @SerializedName("leftFore")
    private SingleTirePressure leftFore;

    @SerializedName("rightRear")
    private SingleTirePressure rightRear;

    @SerializedName("leftRear")
    private SingleTirePressure leftRear;

    /**
     * Gson leaves a wheel null when its key is absent from the JSON, so check for null before
     * reading values.
     */
    public SingleTirePressure getLeftFore() {
        return leftFore;
    }

    public SingleTirePressure getRightFore() {
        return rightFore;
    }

    public SingleTirePressure getLeftRear() {
        return leftRear;
    }

    public SingleTirePressure getRightRear() {
        return rightRear;
    }

    /**
     * Holds a wheel's absolute pressure, a percentage and a status string. Being a non-static
     * inner class, each instance belongs to an enclosing TirePressure.
     */
    public class SingleTirePressure {
        @SerializedName("tirePressureAbsolute")
        private double tirePressureAbsolute;

        @SerializedName("tirePressurePercentage")
        private double tirePressurePercentage;

        @SerializedName("tirePressureStatus")
        private String tirePressureStatus;

        public double getTirePressureAbsolute() {
            return tirePressureAbsolute;
        }

        public double getTirePressurePercentage() {
            return tirePressurePercentage;
        }

        public String getTirePressureStatus() {
            return tirePressureStatus;
        }
    }

}
