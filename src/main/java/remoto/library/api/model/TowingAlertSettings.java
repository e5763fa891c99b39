/*
 * Holds the towing alert switch for Gson, set once by the constructor; isEnabled returns a Boolean
 * that may be null.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Whether the towing alert is on.
 */
public class TowingAlertSettings extends ModelAbstract implements Serializable {

    @SerializedName("enabled")
    private Boolean enabled;

    public TowingAlertSettings(Boolean enabled) {
        this.enabled = enabled;
    }

    public Boolean isEnabled() {
        return enabled;
    }
}
