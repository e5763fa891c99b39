/*
 * Represents a feed entry that bundles repeated events: Gson reads a count, the most recent
 * EventItem and an action type from JSON. parentRefId and parentType are set through setters.
 * getType is overridden, so every instance reports EVENT whatever the parsed type field holds.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AggregateEventItem extends DeviceFeedItem implements Serializable
{

    @SerializedName("count")
    private int                          count;
    @SerializedName("lastEvent")
    private EventItem                    lastEvent;
    @SerializedName("actionType")
    private DeviceFeedItem.ActionType    actionType;
    /**
     * This field and parentType have no SerializedName, so Gson would fill them only from keys
     * spelled exactly like the field names; otherwise only the setters fill them.
     */
    private String                       parentRefId;
    private DeviceFeedItem.Type          parentType;

    public int getCount()
    {
        return count;
    }

    public EventItem getLastEvent()
    {
        return lastEvent;
    }

    public DeviceFeedItem.ActionType getActionType()
    {
        return actionType;
    }
    
    public void setParentRefId(String parentRefId)
    {
        this.parentRefId = parentRefId;
    }

    public String getParentRefId()
    {
        return parentRefId;
    }

    public void setParentType(DeviceFeedItem.Type parentType)
    {
        this.parentType = parentType;
    }

    public DeviceFeedItem.Type getParentType()
    {
        return parentType;
    }

    /**
     * Because DeviceFeedItem.getItemType calls getType, every aggregate yields EVENT's ordinal, 5.
     */
    @Override
    public DeviceFeedItem.Type getType()
    {
        return DeviceFeedItem.Type.EVENT;
    }

}
