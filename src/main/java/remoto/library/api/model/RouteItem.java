/*
 * Describes one finished trip, filled only by Gson from a feed reply, with every field read-only
 * except purpose, which setPurpose can replace. Inside RouteItem the name Purpose means the nested
 * enum, not the model class Purpose of the same package, because a member type shadows it.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A trip of the feed: where it started and finished, how long, how fast, its score and purpose.
 */
public class RouteItem extends DeviceFeedItem implements Serializable {

    @SerializedName("start")
    private Coordinate start;

    @SerializedName("finish")
    private Coordinate finish;

    @SerializedName("duration")
    private TimeSpan duration;

    /**
     * averageSpeed and score are ints, so a reply that lacks them leaves 0 rather than null.
     */
    @SerializedName("averageSpeed")
    private int averageSpeed;

    @SerializedName("score")
    private int score;

    @SerializedName("purpose")
    private Purpose purpose;

    public Coordinate getStart() {
        return start;
    }

    public Coordinate getFinish() {
        return finish;
    }

    public TimeSpan getDuration() {
        return duration;
    }

    public int getAverageSpeed() {
        return averageSpeed;
    }

    public int getScore() {
        return score;
    }

    public Purpose getPurpose() {
        return purpose;
    }

    public void setPurpose(Purpose purpose) {
        this.purpose = purpose;
    }

    /** The ordinal is the number that the server and the feed filter give: 0 any, 1 private, 2 business. */
    public enum Purpose {
        /**
         * Gson writes each constant by its name and also reads the digit alternate, so a 1 from
         * the server becomes PRIVATE.
         */
        @SerializedName(value = "Any", alternate = "0")
        ANY,
        @SerializedName(value = "Private", alternate = "1")
        PRIVATE,
        @SerializedName(value = "Business", alternate = "2")
        BUSINESS
    }
}
