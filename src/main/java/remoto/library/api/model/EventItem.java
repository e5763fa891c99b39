/*
 * Adds to a DeviceFeedItem the action type and a Coordinate read from the JSON location key.
 * checked has no annotation, so Gson uses the field name itself; otherwise the flag changes only
 * through setChecked.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An event of the car (doors, engine, alerts) where it happened; checked marks the one shown.
 */
public class EventItem extends DeviceFeedItem implements Serializable {

    @SerializedName("actionType")
    private DeviceFeedItem.ActionType actionType;

    @SerializedName("location")
    private Coordinate coordinate;

    private boolean checked;

    public DeviceFeedItem.ActionType getActionType() {
        return actionType;
    }

    public Coordinate getCoordinate() {
        return coordinate;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
