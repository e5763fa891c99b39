/*
 * Records a true/false state for each of four windows: driver, passenger, left rear and right
 * rear. Each is read from the JSON key with the same name as its field.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

public class Windows extends ModelAbstract {
    /**
     * A key missing from the JSON leaves its flag at the Java default, false, because the fields
     * are primitive.
     */
    @SerializedName("driver")
    private boolean driver;

    @SerializedName("passenger")
    private boolean passenger;

    @SerializedName("leftRear")
    private boolean leftRear;

    @SerializedName("rightRear")
    private boolean rightRear;

    public boolean isDriver() {
        return driver;
    }

    public void setDriver(boolean driver) {
        this.driver = driver;
    }

    public boolean isPassenger() {
        return passenger;
    }

    public void setPassenger(boolean passenger) {
        this.passenger = passenger;
    }

    public boolean isLeftRear() {
        return leftRear;
    }

    public void setLeftRear(boolean leftRear) {
        this.leftRear = leftRear;
    }

    public boolean isRightRear() {
        return rightRear;
    }

    public void setRightRear(boolean rightRear) {
        this.rightRear = rightRear;
    }
}
