/*
 * A chart point that Gson parses from date, time and value. The constructor sets only date and
 * value, so time stays null there and is present only when a response supplies it.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One point of a statistics chart: a date (or an hour of the day) and its value.
 */
public class DateValuePair extends ModelAbstract {

    @SerializedName("date")
    private Date date;

    @SerializedName("time")
    private TimeSpan time;

    @SerializedName("value")
    private int value;

    public DateValuePair(Date date, int value) {
        this.date = date;
        this.value = value;
    }

    public Date getDate() {
        return date;
    }

    public TimeSpan getTime() {
        return time;
    }

    public int getValue() {
        return value;
    }
}
