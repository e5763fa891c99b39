/*
 * Holds the routes report switch and its mail address for Gson; both can stay null and both can be
 * changed after construction.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The routes report and the address it is mailed to.
 */
public class RoutesReportSettings extends ModelAbstract implements Serializable {

    @SerializedName("enabled")
    private Boolean enabled;

    @SerializedName("email")
    private String email;

    public RoutesReportSettings(Boolean enabled, String email) {
        this.enabled = enabled;
        this.email = email;
    }

    public Boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * True for null or "", but false for whitespace such as " ", which is not trimmed.
     */
    public boolean isEmailNullOrEmpty() {
        return email == null || email.isEmpty();
    }
}
