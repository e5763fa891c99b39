/*
 * Holds the tyre pressure alert switch for Gson, fixed at construction; isEnabled may return null,
 * which throws if unboxed.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Whether the tyre pressure alert is on.
 */
public class TiresPressureAlertSettings extends ModelAbstract implements Serializable {

    @SerializedName("enabled")
    private Boolean enabled;

    public TiresPressureAlertSettings(Boolean enabled) {
        this.enabled = enabled;
    }

    public Boolean isEnabled() {
        return enabled;
    }
}
