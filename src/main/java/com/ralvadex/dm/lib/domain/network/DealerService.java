/*
 * Gson-mapped dealer service that reads its JSON "id" into serviceId; the nested List gives Gson a
 * concrete, non-generic type for service arrays.
 */
package com.ralvadex.dm.lib.domain.network;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DealerService implements Serializable {

    @SerializedName("id")
    public String serviceId;

    @SerializedName("name")
    public String name;

    public DealerService(String id, String name) {
        this.serviceId = id;
        this.name = name;
    }

    public DealerService() {
    }

    public static class List extends ArrayList<DealerService>{}
}
