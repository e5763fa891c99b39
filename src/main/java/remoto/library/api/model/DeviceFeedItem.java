/*
 * Defines the base feed entry that Gson parses: a reference id, an entry type, a timestamp and a
 * nested list of aggregate events. getItemType turns the type into its enum ordinal and uses
 * UNDEFINED's 0 when the type is null, so the order of the Type constants is significant.
 * ActionType pairs each constant with its wire name. ActionReason has no serialized names.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class DeviceFeedItem extends ModelAbstract implements Serializable
{

    @SerializedName("refId")
    private String              refId;
    @SerializedName("type")
    private DeviceFeedItem.Type type;
    @SerializedName("timestamp")
    private Date                timestamp;
    /**
     * Returned exactly as parsed, which may be null.
     */
    @SerializedName("events")
    private List<AggregateEventItem> events;

    public String getRefId()
    {
        return refId;
    }

    public void setRefId(String refId)
    {
        this.refId = refId;
    }

    public DeviceFeedItem.Type getType()
    {
        return type;
    }

    public void setType(DeviceFeedItem.Type type)
    {
        this.type = type;
    }

    public Date getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(Date timestamp)
    {
        this.timestamp = timestamp;
    }

    public List<AggregateEventItem> getEvents()
    {
        return events;
    }

    /**
     * getType is called through the object, so a subclass override changes the result; for
     * example, ROUTE gives 2 and TOWING gives 4.
     */
    @Override
    public int getItemType()
    {
        DeviceFeedItem.Type itemType = getType();
        return itemType == null ? Type.UNDEFINED.ordinal() : itemType.ordinal();
    }

    /**
     * getItemType uses the ordinals as numbers, so inserting or reordering constants shifts every
     * value; UNDEFINED comes first to make the fallback 0.
     */
    public static enum Type {
        UNDEFINED,
        @SerializedName("BeginningOfTime")
        BEGINNING_OF_TIME,

        @SerializedName("Route")
        ROUTE,

        @SerializedName("Parking")
        PARKING,

        @SerializedName("Towing")
        TOWING,

        @SerializedName("Event")
        EVENT
        ,
        /**
         * Has no serialized name, so Gson reads it only from the string NEXT.
         */
        NEXT
    }

    /**
     * Each constant stores the same string that its SerializedName gives, and getName returns that
     * string.
     */
    public static enum ActionType {
        /**
         * Serialized as Parking, like the other constants; PARKING, its constant's name, is read too.
         */
        @SerializedName(value = "Parking", alternate = "PARKING")
        PARKING("Parking"),
        
        @SerializedName("Unknown")
        UNKNOWN("Unknown"),

        @SerializedName("EngineStarted")
        ENGINE_STARTED("EngineStarted"),

        @SerializedName("EngineStopped")
        ENGINE_STOPPED("EngineStopped"),

        @SerializedName("DoorsOpened")
        DOORS_OPENED("DoorsOpened"),

        @SerializedName("DoorsClosed")
        DOORS_CLOSED("DoorsClosed"),

        @SerializedName("TrunkOpened")
        TRUNK_OPENED("TrunkOpened"),

        @SerializedName("TrunkClosed")
        TRUNK_CLOSED("TrunkClosed"),

        @SerializedName("Horn")
        HORN("Horn"),

        @SerializedName("Lights")
        LIGHTS("Lights"),

        @SerializedName("Punch")
        PUNCH("Punch"),

        @SerializedName("Slope")
        SLOPE("Slope"),

        @SerializedName("SpeedAlert")
        SPEED_ALERT("SpeedAlert"),

        @SerializedName("AreaLeft")
        AREA_LEFT("AreaLeft"),

        @SerializedName("SpeedAlertInValetMode")
        SPEED_ALERT_IN_VALET_MODE("SpeedAlertInValetMode"),

        @SerializedName("AreaLeftInValetMode")
        AREA_LEFT_IN_VALET_MODE("AreaLeftInValetMode"),

        @SerializedName("ServiceModeEnabled")
        SERVICE_MODE_ENABLED("ServiceModeEnabled"),

        @SerializedName("ServiceModeDisabled")
        SERVICE_MODE_DISABLED("ServiceModeDisabled")
        ;

        /**
         * Holds the PascalCase form, which differs from Enum.name(): SPEED_ALERT.getName() gives
         * SpeedAlert, while name() gives SPEED_ALERT.
         */
        private String name;

        private ActionType(String name)
        {
            this.name = name;
        }

        public String getName()
        {
            return name;
        }

    }

    /**
     * Has no SerializedName, so Gson reads and writes these values only by their upper-case
     * constant names.
     */
    public static enum ActionReason {
        UNDEFINED,
        MOBILE,
        TEMPERATURE,
        SCHEDULING,
        TOOLING,
        CONFIGURATOR
    }

}
