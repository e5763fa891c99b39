/*
 * Gson reads the code and message of an activation refusal; the JSON string VinConflict maps to
 * VIN_CONFLICT, and any other code string gives null.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Why the server refused an activation: a code and its message.
 */
public class ActivationError extends ModelAbstract {

    @SerializedName("code")
    private Code code;

    @SerializedName("message")
    private String message;

    public Code getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public enum Code {
        @SerializedName("VinConflict")
        VIN_CONFLICT
    }
}
