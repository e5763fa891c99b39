/*
 * Represents a feed entry that carries a duration TimeSpan and answers true from isFinal.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BeginningOfTimeItem extends DeviceFeedItem implements Serializable
{

    @SerializedName("duration")
    private TimeSpan duration;

    public TimeSpan getDuration()
    {
        return duration;
    }

    public void setDuration(TimeSpan duration)
    {
        this.duration = duration;
    }

    /**
     * Returns true for every instance of this type, whatever its fields hold.
     */
    @Override
    public boolean isFinal()
    {
        return true;
    }

}
