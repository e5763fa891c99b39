/*
 * Wraps the list of WayPoint entries found under the JSON key "points". The list is stored and
 * returned as given, without copying.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoutePath extends ModelAbstract {

    //region - Members and Properties
    @SerializedName("points")
    private List<WayPoint> path;

    public List<WayPoint> getPath() {
        return path;
    }

    public void setPath(List<WayPoint> path) {
        this.path = path;
    }

    //endregion
}
