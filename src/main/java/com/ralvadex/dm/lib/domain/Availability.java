/*
 * Three-state filter value with a fixed integer code, convertible to and from a nullable Boolean
 * in which null stands for ALL.
 */
package com.ralvadex.dm.lib.domain;

public enum Availability {

    ALL(0),
    AVAILABLE(1),
    NOT_AVAILABLE(2);

    private final int intValue;

    private Availability(final int intValue) {
        this.intValue = intValue;
    }

    public static Availability valueOf(int value) {
        // Codes outside 0 to 2 give null.
        return value == 0 ? ALL : value == 1 ? AVAILABLE : value == 2 ? NOT_AVAILABLE : null;
    }

    public static Availability valueOf(Boolean value) {
        return value == null ? ALL : value? AVAILABLE : !value ? NOT_AVAILABLE : null;
    }

    /**
     * Inverse of valueOf(Boolean): ALL gives null, so each constant survives a round trip through
     * the Boolean form.
     */
    public Boolean convertToBoolean() {
        return intValue == 1 ? Boolean.valueOf(true) : intValue == 2 ? Boolean.valueOf(false) : null;
    }

    public int getIntValue() {
        return intValue;
    }

}
