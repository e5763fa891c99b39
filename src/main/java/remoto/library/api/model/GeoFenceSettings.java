/*
 * Holds a geofence's on/off flag and its polygon of Coordinate points, mapped to the JSON keys
 * "enabled" and "polygon". Its setters ignore null, so a loaded value can be replaced but never
 * cleared.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GeoFenceSettings extends ModelAbstract implements Serializable {

    @SerializedName("enabled")
    private Boolean enabled;

    @SerializedName("polygon")
    private List<Coordinate> items;

    public GeoFenceSettings(Boolean enabled, List<Coordinate> items) {
        this.enabled = enabled;
        this.items = items;
    }

    public Boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        // A null argument is ignored, and enabled keeps its previous value.
        if (enabled != null) this.enabled = enabled;
    }

    public List<Coordinate> getItems() {
        return items;
    }

    public void setItems(List<Coordinate> items) {
        if (items != null) this.items = items;
    }

    //region - Debug interfaces -
    public String getItemsLog() {
        // Builds one line per call. For example, two points give " X = 1.0 Y = 2.0 ||  X = 3.0 Y =
        // 4.0 || ", and an empty list gives "".
        String toRet = "";
        for (int i = 0; i < this.items.size(); i++) {
            toRet = toRet + " X = " + String.valueOf(this.items.get(i).getLat());
            toRet = toRet + " Y = " + String.valueOf(this.items.get(i).getLng());
            toRet = toRet + " || ";
        }
        return toRet;
    }
    //endregion
}
