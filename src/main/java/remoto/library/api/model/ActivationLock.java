/*
 * Carries an activation-lock reply that Gson maps from JSON: a message, a reason code and the time
 * until which the lock holds. getCode falls back to UNDEFINED when the code is null. isUnlock
 * compares lockedUntill with the current time.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ActivationLock extends ModelAbstract
{

    @SerializedName("message")
    private String                     message;
    @SerializedName("code")
    private ActivationLock.Code        code  = Code.UNDEFINED;
    @SerializedName("lockedUntill")
    private Date                       lockedUntill;

    public ActivationLock(String message, ActivationLock.Code code,
            Date lockedUntill)
    {
        this.message = message;
        this.code = code;
        this.lockedUntill = lockedUntill;
    }

    public String getMessage()
    {
        return message;
    }

    public ActivationLock.Code getCode()
    {
        return code == null ? Code.UNDEFINED : code;
    }

    public Date getLockedUntill()
    {
        return lockedUntill;
    }

    /**
     * True when no end time is set or the end time is already past; because before is strict, an
     * end time equal to now counts as still locked.
     */
    public boolean isUnlock()
    {
        return lockedUntill == null || lockedUntill.before(new Date());
    }

    public static enum Code {
        @SerializedName("TooManyAttempt")
        TOO_MANY_ATTEMPT,

        @SerializedName("ActivationTimeout")
        ACTIVATION_TIMEOUT,

        @SerializedName("DeviceAlreadyActivated")
        DEVICE_ALREADY_ACTIVATED,

        /**
         * Has no serialized name and serves as the fallback for a missing code.
         */
        UNDEFINED
    }
}
