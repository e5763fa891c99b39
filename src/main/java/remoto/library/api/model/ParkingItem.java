/*
 * Extends DeviceFeedItem with a parking duration as a TimeSpan and a Coordinate, mapped from the
 * JSON keys "duration" and "location". The setters store values as given, null included.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ParkingItem extends DeviceFeedItem implements Serializable {
    @SerializedName("duration")
    private TimeSpan duration;

    @SerializedName("location")
    private Coordinate coordinate;

    public TimeSpan getDuration() {
        return duration;
    }

    public void setDuration(TimeSpan duration) {
        this.duration = duration;
    }

    public Coordinate getCoordinate() {
        return this.coordinate;
    }

    public void setCoordinate(Coordinate coordinate) {
        this.coordinate = coordinate;
    }
}
