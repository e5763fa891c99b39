/*
 * Groups one device's reply: the vehicle, device number, state, location, sensors and statistics.
 * Gson fills each nested model under its key. The accessors get and set references without copying
 * or checks, so editing an object returned from a getter changes what this instance holds.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

public class DeviceInformation extends ModelAbstract
{
    @SerializedName("vehicle")
    private Vehicle        vehicle;

    @SerializedName("deviceNumber")
    private String         deviceNumber;

    /**
     * Any nested model here is null when its key is absent from the reply.
     */
    @SerializedName("state")
    private DeviceState    state;

    @SerializedName("location")
    private DeviceLocation location;

    @SerializedName("sensors")
    private DeviceSensors  sensors;

    @SerializedName("statistics")
    private DeviceStatistics  statistics;

    public String getDeviceNumber()
    {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber)
    {
        this.deviceNumber = deviceNumber;
    }

    public Vehicle getVehicle()
    {
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle)
    {
        this.vehicle = vehicle;
    }

    public DeviceState getState()
    {
        return state;
    }

    public void setState(DeviceState state)
    {
        this.state = state;
    }

    public DeviceLocation getLocation()
    {
        return location;
    }

    public void setLocation(DeviceLocation location)
    {
        this.location = location;
    }

    public DeviceSensors getSensors()
    {
        return sensors;
    }

    public void setSensors(DeviceSensors sensors)
    {
        this.sensors = sensors;
    }

    public DeviceStatistics getStatistics()
    {
        return statistics;
    }

    public void setStatistics(DeviceStatistics statistics)
    {
        this.statistics = statistics;
    }

}
