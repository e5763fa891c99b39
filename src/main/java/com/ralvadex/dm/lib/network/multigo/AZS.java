/*
 * Station record parsed from JSON by Gson that can serve as a map cluster item. Its position comes
 * from lat and lng. Two stations are equal when their _id values match.
 */
package com.ralvadex.dm.lib.network.multigo;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.clustering.ClusterItem;

import java.io.Serializable;

public class AZS implements ClusterItem, Serializable {
    @SerializedName("_id")
    public String _id;
    @SerializedName("brand")
    public int brand;
    @SerializedName("cat_id")
    public int cat_id;
    @SerializedName("_rating")
    public Float _rating;
    @SerializedName("lat")
    public float lat;
    @SerializedName("lng")
    public float lng;
    @SerializedName("_ex")
    public AdvancedAZSInfo _ex;
    @SerializedName("address")
    public String address;
    @SerializedName("name")
    public String name;
    /**
     * Transient, so neither Java serialization nor Gson fills it; getPosition builds it from lat
     * and lng on the first call and reuses it after that.
     */
    private transient LatLng latLng;

    @Override
    public LatLng getPosition() {
        if (latLng == null)
            latLng = new LatLng(lat, lng);
        return latLng;
    }

    /** The marker shows no info window text: the station opens in its own card. */
    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    /**
     * If the objects are identical the result is true; otherwise any AZS with the same _id is
     * equal, which keeps equals consistent with hashCode on _id.
     */
    @Override
    public boolean equals(Object o) {
        if (super.equals(o)) return true;
        if (!(o instanceof AZS)) return false;
        return ((AZS) o)._id.equals(this._id);
    }

    @Override
    public int hashCode() {
        return _id.hashCode();
    }
}
