/*
 * Describes how far a device's activation has got, as a Gson-mapped reply: a status step, start,
 * validity and completion times, two flags and the device number. Every member is a plain getter
 * or setter that reads or writes one field, with no checks. Status lists the four steps the server
 * can report, matched by their PascalCase wire names.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * Implements Serializable, so every field type must also serialize; Date, String, the enum and
 * boolean all do.
 */
public class ActivationStatus extends ModelAbstract implements Serializable
{

    @SerializedName("status")
    private ActivationStatus.Status    status;
    @SerializedName("startedAt")
    private Date                       startedAt;
    /**
     * Primitive boolean, so a reply without this key reads as false, the same as an explicit
     * false; canBeContinued behaves the same way.
     */
    @SerializedName("vehicleConfigured")
    private boolean                    vehicleConfigured;
    @SerializedName("validTill")
    private Date                       validTill;
    @SerializedName("canBeContinued")
    private boolean                    canBeContinued;
    @SerializedName("completedAt")
    private Date                       completedAt;
    @SerializedName("deviceNumber")
    private String                     deviceNumber;

    public ActivationStatus.Status getStatus()
    {
        return status;
    }

    public void setStatus(ActivationStatus.Status status)
    {
        this.status = status;
    }

    public Date getStartedAt()
    {
        return startedAt;
    }

    public void setStartedAt(Date startedAt)
    {
        this.startedAt = startedAt;
    }

    public boolean isVehicleConfigured()
    {
        return vehicleConfigured;
    }

    public void setVehicleConfigured(boolean vehicleConfigured)
    {
        this.vehicleConfigured = vehicleConfigured;
    }

    public Date getValidTill()
    {
        return validTill;
    }

    public void setValidTill(Date validTill)
    {
        this.validTill = validTill;
    }

    public boolean isCanBeContinued()
    {
        return canBeContinued;
    }

    public void setCanBeContinued(boolean canBeContinued)
    {
        this.canBeContinued = canBeContinued;
    }

    public Date getCompletedAt()
    {
        return completedAt;
    }

    public void setCompletedAt(Date completedAt)
    {
        this.completedAt = completedAt;
    }

    public String getDeviceNumber()
    {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber)
    {
        this.deviceNumber = deviceNumber;
    }

    /**
     * Gson matches these constants by the SerializedName strings, not by their upper-case constant
     * names, and writes those same strings back out.
     */
    public static enum Status {
        @SerializedName("EngineShouldBeOff")
        ENGINE_SHOULD_BE_OFF,

        @SerializedName("EngineShouldBeOn")
        ENGINE_SHOULD_BE_ON,

        @SerializedName("ConfigurationExpected")
        CONFIGURATION_EXPECTED,

        @SerializedName("Activated")
        ACTIVATED
    }
}
