/*
 * Full station details that extend AZS with a site, a phone list, a comment count, a state and
 * campaign ids.
 */
package com.ralvadex.dm.lib.network.multigo;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FullAZS extends AZS {
    @SerializedName("site")
    public String site;

    @SerializedName("phone")
    public List<String> phone;

    @SerializedName("_comm_cnt")
    public int _comm_cnt;

    @SerializedName("_state")
    public int _state;
    @SerializedName("campaign_ids")
    public List<Integer> campaign_ids;


    /**
     * Builds a new LatLng on every call rather than using the cached value that AZS keeps.
     */
    @Override
    public LatLng getPosition() {
        return new LatLng(lat, lng);
    }
}
