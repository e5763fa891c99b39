/*
 * Gson-mapped department record with a display order, compared by id alone; the shared NULL
 * instance stands for "no department" and is recognised by identity in isNULL, not by its field
 * values.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderedDepartment implements Serializable {
    public static final OrderedDepartment NULL = new OrderedDepartment();

    @SerializedName("id")
    public String id = "";
    @SerializedName("name")
    public String name;
    @SerializedName("dealerId")
    public String dealerId;
    @SerializedName("Order")
    public int order;

    public boolean isNULL() {
        return this == NULL;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (!(o instanceof OrderedDepartment)) {
            return false;
        }

        OrderedDepartment rec = (OrderedDepartment) o;
        // Two records with the same id are equal even when name, dealerId or order differ.
        return rec.id.equals(this.id);
    }
}
