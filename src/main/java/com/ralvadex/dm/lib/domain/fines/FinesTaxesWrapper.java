/*
 * Wraps a JSON result list of fines or taxes together with a flag for whether an external search
 * ran.
 */
package com.ralvadex.dm.lib.domain.fines;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FinesTaxesWrapper<T extends BaseFineTax> {

    @SerializedName("Result")
    public List<T> objectList;

    @SerializedName("ExternalSearchPerformed")
    public boolean externalSearchPerformed;

    /**
     * Returns a wrapper with an empty mutable list and the flag set to false, so callers can
     * iterate objectList without a null check.
     */
    public static <T extends BaseFineTax> FinesTaxesWrapper<T> getEmpty() {
        FinesTaxesWrapper<T> wrapper = new FinesTaxesWrapper<>();
        wrapper.externalSearchPerformed = false;
        wrapper.objectList = new ArrayList<>();
        return wrapper;
    }
}
