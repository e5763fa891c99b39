/*
 * Represents one geocoding result: the address components, the formatted text, the geometry, the
 * place id and the type tags. Only formattedAddress has a getter; Gson still fills the other
 * fields, but nothing here exposes them.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddressInfo extends ModelAbstract
{
    @SerializedName("address_components")
    private List<AddressComponents> componentsList;

    @SerializedName("formatted_address")
    private String formattedAddress;

    @SerializedName("geometry")
    private AddressGeometry geometry;

    @SerializedName("place_id")
    private String placeId;

    @SerializedName("types")
    private List<String> types;

    public String getFormattedAddress()
    {
        // Null when the result has no formatted_address key.
        return formattedAddress;
    }

}
