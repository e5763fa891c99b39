/*
 * Holds the low voltage alert switch for Gson, fixed at construction; a null Boolean from
 * isEnabled throws if unboxed.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Whether the low voltage alert is on.
 */
public class VoltageAlertSettings extends ModelAbstract implements Serializable {

    @SerializedName("enabled")
    private Boolean enabled;

    public VoltageAlertSettings(Boolean enabled) {
        this.enabled = enabled;
    }

    public Boolean isEnabled() {
        return enabled;
    }
}
