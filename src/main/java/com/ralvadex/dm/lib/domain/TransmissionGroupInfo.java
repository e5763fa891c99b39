package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TransmissionGroupInfo implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;
}
