/*
 * Maps a geocoding-style reply into a list of AddressInfo results and a status string; Gson fills
 * both, and only getters are exposed.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Address extends ModelAbstract
{
    @SerializedName("results")
    private List<AddressInfo> addressList;

    @SerializedName("status")
    private String status;

    public List<AddressInfo> getAddressList()
    {
        return addressList;
    }

    public String getStatus()
    {
        return status;
    }

}
