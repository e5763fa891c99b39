/*
 * Holds a device's alert and report settings, with one nested object per JSON key. The copy
 * constructor shares the origin's nested objects instead of cloning them. The setters for speed
 * limit, geofence and route report merge into the current object in place when one exists; the
 * other setters replace the reference. updateBy applies a partial update: it skips null sections,
 * and for the speed limit it keeps current values wherever the patch leaves a field null.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceSettings extends ModelAbstract implements Serializable
{
    @SerializedName("towingAlert")
    private TowingAlertSettings mTowingAlertSettings;

    @SerializedName("speedLimit")
    private SpeedLimitSettings  mSpeedLimitSettings;

    @SerializedName("geofence")
    private GeoFenceSettings    mGeoFenceSettings;

    @SerializedName("routeReport")
    private RoutesReportSettings    mRoutesReportSettings;

    @SerializedName("voltageAlert")
    private VoltageAlertSettings    mVoltageAlertSettings;

    @SerializedName("tiresPressureAlert")
    private TiresPressureAlertSettings    mTiresPressureAlertSettings;

    @SerializedName("fuelLevelAlert")
    private FuelLevelAlertSettings    mFuelLevelAlertSettings;

    public DeviceSettings()
    {

    }

    /**
     * Shallow copy: both instances point at the same nested objects, so an in-place merge made
     * through either instance shows in the other. A null origin throws NullPointerException.
     */
    public DeviceSettings(DeviceSettings origin)
    {
        mTowingAlertSettings = origin.getTowingAlertSettings();
        mSpeedLimitSettings = origin.getSpeedLimitSettings();
        mGeoFenceSettings = origin.getGeoFenceSettings();
        mRoutesReportSettings = origin.getRoutesReportSettings();
        mVoltageAlertSettings = origin.getVoltageAlertSettings();
        mTiresPressureAlertSettings = origin.getTiresPressureAlertSettings();
        mFuelLevelAlertSettings = origin.getFuelLevelAlertSettings();
    }

    public TowingAlertSettings getTowingAlertSettings()
    {
        return mTowingAlertSettings;
    }

    public void setTowingAlertSettings(
            TowingAlertSettings mTowingAlertSettings)
    {
        this.mTowingAlertSettings = mTowingAlertSettings;
    }

    public SpeedLimitSettings getSpeedLimitSettings()
    {
        return mSpeedLimitSettings;
    }

    /**
     * Copies the enabled flag and the value into the existing object, so earlier holders of that
     * reference see the change and the argument itself is not kept. A null argument throws
     * NullPointerException when an object already exists.
     */
    public void setSpeedLimitSettings(SpeedLimitSettings mSpeedLimitSettings)
    {
        if (this.mSpeedLimitSettings != null )
        {
            this.mSpeedLimitSettings.setEnabled(mSpeedLimitSettings
                    .isEnabled());
            this.mSpeedLimitSettings.setValue(mSpeedLimitSettings.getValue());
        }
        else
        {
            // The first assignment stores the caller's object itself, so later merges write into
            // it.
            this.mSpeedLimitSettings = mSpeedLimitSettings;
        }
    }

    public GeoFenceSettings getGeoFenceSettings()
    {
        return mGeoFenceSettings;
    }

    public void setGeoFenceSettings(GeoFenceSettings mGeoFenceSettings)
    {
        // Uses the same merge rule as the speed limit: the existing object takes the argument's
        // enabled flag and items.
        if (this.mGeoFenceSettings != null )
        {
            this.mGeoFenceSettings.setEnabled(mGeoFenceSettings.isEnabled());
            this.mGeoFenceSettings.setItems(mGeoFenceSettings.getItems());
        }
        else
        {
            this.mGeoFenceSettings = mGeoFenceSettings;
        }
    }

    public RoutesReportSettings getRoutesReportSettings()
    {
        return mRoutesReportSettings;
    }

    public void setRoutesReportSettings(
            RoutesReportSettings mRoutesReportSettings)
    {
        // Uses the same merge rule, for the enabled flag and the email.
        if (this.mRoutesReportSettings != null )
        {
            this.mRoutesReportSettings.setEnabled(mRoutesReportSettings
                    .isEnabled());
            this.mRoutesReportSettings.setEmail(mRoutesReportSettings.getEmail());
        }
        else
        {
            this.mRoutesReportSettings = mRoutesReportSettings;
        }
    }

    public VoltageAlertSettings getVoltageAlertSettings()
    {
        return mVoltageAlertSettings;
    }

    public void setVoltageAlertSettings(
            VoltageAlertSettings mVoltageAlertSettings)
    {
        // Plain replacement, as for towing, tire pressure and fuel level; passing null clears the
        // section.
        this.mVoltageAlertSettings = mVoltageAlertSettings;
    }

    public TiresPressureAlertSettings getTiresPressureAlertSettings()
    {
        return mTiresPressureAlertSettings;
    }

    public void setTiresPressureAlertSettings(
            TiresPressureAlertSettings mTiresPressureAlertSettings)
    {
        this.mTiresPressureAlertSettings = mTiresPressureAlertSettings;
    }

    public FuelLevelAlertSettings getFuelLevelAlertSettings()
    {
        return mFuelLevelAlertSettings;
    }

    public void setFuelLevelAlertSettings(
            FuelLevelAlertSettings mFuelLevelAlertSettings)
    {
        this.mFuelLevelAlertSettings = mFuelLevelAlertSettings;
    }

    public void updateBy(DeviceSettings settings)
    {
        // Only non-null sections of the patch are applied, and a null patch throws
        // NullPointerException.
        if (settings.getTowingAlertSettings() != null)
        {
            setTowingAlertSettings(settings.getTowingAlertSettings());
        }

        if (settings.getSpeedLimitSettings() != null)
        {
            // A patch sends the flag or the limit alone; the other stays as it was.
            SpeedLimitSettings sent = settings.getSpeedLimitSettings();
            // Example: the current values are enabled true and value 90, and the patch has enabled
            // null and value 110. That builds (true, 110), which the setter then copies into the
            // existing object. With no current object, the patch is stored as sent, including its
            // nulls.
            setSpeedLimitSettings(mSpeedLimitSettings == null ? sent : new SpeedLimitSettings(
                    sent.isEnabled() != null ? sent.isEnabled() : mSpeedLimitSettings.isEnabled(),
                    sent.getValue() != null ? sent.getValue() : mSpeedLimitSettings.getValue()));
        }

        if (settings.getGeoFenceSettings() != null)
        {
            // The geofence enabled flag and items are taken from the patch as sent, without the
            // null fallback used for the speed limit above.
            setGeoFenceSettings(settings.getGeoFenceSettings());
        }

        if (settings.getRoutesReportSettings() != null)
        {
            setRoutesReportSettings(settings.getRoutesReportSettings());
        }

        if (settings.getVoltageAlertSettings() != null)
        {
            setVoltageAlertSettings(settings.getVoltageAlertSettings());
        }

        if (settings.getTiresPressureAlertSettings() != null)
        {
            setTiresPressureAlertSettings(settings
                    .getTiresPressureAlertSettings());
        }

        if (settings.getFuelLevelAlertSettings() != null)
        {
            setFuelLevelAlertSettings(settings.getFuelLevelAlertSettings());
        }
    }

}
