/*
 * Describes one towing event of the feed, filled only by Gson: the same start, finish and duration
 * as RouteItem, but without speed, score or purpose, and with no setters.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The car was towed from start to finish.
 */
public class TowingItem extends DeviceFeedItem implements Serializable {

    @SerializedName("start")
    private Coordinate start;

    @SerializedName("finish")
    private Coordinate finish;

    @SerializedName("duration")
    private TimeSpan duration;

    public Coordinate getStart() {
        return start;
    }

    public Coordinate getFinish() {
        return finish;
    }

    public TimeSpan getDuration() {
        return duration;
    }
}
