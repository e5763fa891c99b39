/*
 * Generic wrapper that Gson fills from the result array of a JSON object; getList returns the held
 * list itself, or null if it was absent.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DmList<T> {

    @SerializedName("result")
    ArrayList<T> list;

    public DmList() {
    }
    public DmList(ArrayList<T> list) {
        this.list = list;
    }

    public List<T> getList() {
        return list;
    }
}
