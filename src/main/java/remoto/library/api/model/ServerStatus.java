/*
 * Carries a service window's start and end as unparsed strings, plus a numeric status. It turns
 * the status into two flags: whether a service is happening now, and whether attention should be
 * shown.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

public class ServerStatus extends ModelAbstract {
    //region - Members
    private static final int NO_PENDING_SERVICE = 0;
    private static final int PENDING_SERVICE = 1;
    private static final int SERVICE = 2;

    @SerializedName("ServiceStartUtc")
    private String startUtc;

    @SerializedName("ServiceEndUtc")
    private String endUtc;

    @SerializedName("ServiceStatusType")
    private int statusType;
    //endregion

    //region - Properties
    public String getStartUtc() {
        return startUtc;
    }

    public void setStartUtc(String startUtc) {
        this.startUtc = startUtc;
    }

    public String getEndUtc() {
        return endUtc;
    }

    public void setEndUtc(String endUtc) {
        this.endUtc = endUtc;
    }

    public int getStatusType() {
        return statusType;
    }

    public void setStatusType(int statusType) {
        this.statusType = statusType;
    }
    //endregion

    //region - Methods
    public boolean serviceIsNow() {
        // True only for status 2; statuses 0 and 1 both give false.
        return statusType == SERVICE;
    }

    public boolean showAttention() {
        // Any status other than 0 counts, so 1 and 2 both give true, as would an unknown code such
        // as 3.
        return statusType != NO_PENDING_SERVICE;
    }
    //endregion
}
