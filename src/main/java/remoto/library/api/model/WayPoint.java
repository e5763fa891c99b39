/*
 * A LatLng position stamped with a time and ordered by that time, so sorting puts earlier points
 * first.
 */
package remoto.library.api.model;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class WayPoint extends LatLng implements Comparable<WayPoint> {

    public WayPoint() {}

    public WayPoint(double lat, double lon, Date time) {
        super(lat, lon);
        this.time = time;
    }

    /**
     * Gson reads the time from either "Time" or "timestamp" and writes it back as "Time".
     */
    @SerializedName(value = "Time", alternate = {"timestamp"})
    private Date time;

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    /**
     * Both points need a non-null time, otherwise the getTime call throws a NullPointerException.
     */
    @Override
    public int compareTo(@NonNull WayPoint point) {
        if (time.getTime() > point.time.getTime()) {
            return 1;
        }

        if (time.getTime() < point.time.getTime()) {
            return -1;
        }

        return 0;
    }
}
