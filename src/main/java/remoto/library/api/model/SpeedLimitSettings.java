/*
 * Pairs the speed alert switch with its limit for Gson; both are wrapper types, so each can stay
 * null on its own, and both can be changed after construction.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The speed alert and its limit; null means not sent.
 */
public class SpeedLimitSettings extends ModelAbstract implements Serializable {

    @SerializedName("enabled")
    private Boolean enabled;

    @SerializedName("value")
    private Integer value;

    public SpeedLimitSettings(Boolean enabled, Integer value) {
        this.enabled = enabled;
        this.value = value;
    }

    /**
     * Returns a Boolean, so a caller that unboxes a null gets a NullPointerException.
     */
    public Boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }
}
