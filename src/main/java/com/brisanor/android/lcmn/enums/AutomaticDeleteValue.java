/*
 * Maps stored integer codes to auto-delete periods and back.
 */
package com.brisanor.android.lcmn.enums;

public enum AutomaticDeleteValue {
    NONE(0),
    ONE_WEEK(1),
    ONE_MONTH(2),
    TWO_MONTH(3),
    THREE_MONTHS(4),
    SIX_MONTHS(5),
    ONE_YEAR(6);

    private int code;

    private AutomaticDeleteValue(int code) {
        this.code = code;
    }

    public int toInt() { return code; }

    /**
     * Looks the value up by ordinal, which equals each code here. An out-of-range v such as 7 or
     * -1 throws inside values()[v]; the trace is printed and NONE is returned.
     */
    public static AutomaticDeleteValue fromInt(int v) {
        AutomaticDeleteValue value = NONE;
        try {
            value = AutomaticDeleteValue.values()[v];
        } catch (Exception e) {
            e.printStackTrace();
            value = NONE;
        } finally {
            return value;
        }
    }
}
