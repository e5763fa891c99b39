/*
 * Holds one result's location, its location_type string and viewport bounds; the fields have no
 * accessors and are filled by Gson.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

public class AddressGeometry extends ModelAbstract
{
    @SerializedName("location")
    private LatLng location;

    @SerializedName("location_type")
    private String type;

    @SerializedName("viewport")
    private AddressViewport viewport;

}
