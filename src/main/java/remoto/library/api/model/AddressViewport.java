/*
 * Describes a result's bounding box by its northeast and southwest corners as LatLng.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

public class AddressViewport extends ModelAbstract
{
    @SerializedName("northeast")
    private LatLng northeast;

    @SerializedName("southwest")
    private LatLng southwest;
}
