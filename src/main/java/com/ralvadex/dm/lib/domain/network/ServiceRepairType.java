/*
 * Repair category whose getValue gives integer codes 0 to 2. With no SerializedName annotations,
 * Gson would use the constant names.
 */
package com.ralvadex.dm.lib.domain.network;

public enum ServiceRepairType {
    NOT_DEFINED(0),BENCH(1),BODY(2);
    private int intValue;

    ServiceRepairType(int intValue) {
        this.intValue = intValue;
    }

    public int getValue() {
        return intValue;
    }
}
