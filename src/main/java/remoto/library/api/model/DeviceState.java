/*
 * Holds a device status snapshot: online or offline state, a summary, and the last sync,
 * activation and user-assignment dates. Gson fills every field, and each is exposed through a
 * plain getter and setter. A status string that neither constant matches leaves status null, so
 * null means neither state.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class DeviceState extends ModelAbstract
{
    @SerializedName("status")
    private State   status;
    
    @SerializedName("summary")
    private DeviceStateSummary summary;
    
    @SerializedName("lastSync")
    private Date    lastSync;
    
    @SerializedName("activationDate")
    private Date activationDate;
    
    /**
     * Null when the device has no userAssignedDate in the reply; the same holds for every field
     * here.
     */
    @SerializedName("userAssignedDate")
    private Date userAssignedDate;

    public State getStatus()
    {
        return status;
    }

    public void setStatus(State status)
    {
        this.status = status;
    }

    public Date getLastSync()
    {
        return lastSync;
    }

    public void setLastSync(Date lastSync)
    {
        this.lastSync = lastSync;
    }
    
    public DeviceStateSummary getSummary()
    {
        return summary;
    }

    public void setSummary(DeviceStateSummary summary)
    {
        this.summary = summary;
    }

    /**
     * Gson matches Offline and Online to these constants by their SerializedName strings.
     */
    public enum State {
        @SerializedName("Offline")
        OFFLINE,
        
        @SerializedName("Online")
        ONLINE
    }

    public Date getActivationDate()
    {
        return activationDate;
    }

    public void setActivationDate(Date activationDate)
    {
        this.activationDate = activationDate;
    }

    public Date getUserAssignedDate()
    {
        return userAssignedDate;
    }

    public void setUserAssignedDate(Date userAssignedDate)
    {
        this.userAssignedDate = userAssignedDate;
    }
}
