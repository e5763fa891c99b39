/*
 * The flag is a Boolean, not a boolean, so it is null when the key is missing, and isEnabled
 * returns that null as it is.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Whether the low fuel alert is on.
 */
public class FuelLevelAlertSettings extends ModelAbstract implements Serializable {

    @SerializedName("enabled")
    private Boolean enabled;

    public FuelLevelAlertSettings(Boolean enabled) {
        this.enabled = enabled;
    }

    public Boolean isEnabled() {
        return enabled;
    }
}
