/*
 * Insurance type with a numeric id and a name, a NULL sentinel whose value is -1, equality by
 * value, and a list holder.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class InsuranceType implements Serializable {

    public static InsuranceType NULL = new InsuranceType();
    static {
        NULL.value = -1;
    }

    public boolean isNULL() {
        return (this==NULL);
    }

    @SerializedName("id")
    public Integer value;

    @SerializedName("name")
    public String name;

    /**
     * Two types are equal when their value fields are equal whatever their names, e.g. {1,A}
     * equals {1,B}; the other object's value must be non-null for the final comparison.
     */
    @Override
    public boolean equals(Object o) {

        if(o == null)
            return false;
        if(o == this)
            return true;

        if(o instanceof InsuranceType == false)
            return false;
        else
            return ((InsuranceType)o).value.equals(this.value);
    }

    public static class InsuranceTypesList {
        public List<InsuranceType> list;
        public InsuranceTypesList(List<InsuranceType> list) {
            this.list = list;
        }
    }
}
