/*
 * Subscription periods with a text label, used when parsing sync JSON, and an integer code stored
 * in Subscription.type; fromInt and fromString convert back.
 */
package com.brisanor.android.lcmn.models.database;

public enum SubscriptionType {

    UNKNOWN ("",0),
    FREE ("Free",1),
    ONE_WEEK("1Week",2),
    ONE_MONTH("1Month",3),
    TWO_MONTHS("2Months",4),
    THREE_MONTHS("3Months",5),
    SIX_MONTHS("6Months",6),
    ONE_YEAR("1Year",7),
    PRINT("Print",100);

    private final String label;
    private final int code;
    
    private SubscriptionType(String label, int code) {
        this.label = label;
        this.code = code;
    }

    public Integer toInt() {
        return code;
    }

    @Override
    public String toString() {
        return label;
    }

    // returns the duration in seconds.
    public long getDurationInSeconds() {
        // Any constant without a case here, such as FREE, PRINT or UNKNOWN, gets 0.
        switch (this) {
            case ONE_WEEK:
                return 604800L;
            case ONE_MONTH:
                // 31 days: 31*24*60*60 = 2,678,400 seconds; the trailing L makes the final
                // multiplication long.
                return 31*24*60*60L;
            case TWO_MONTHS:
                return 60*24*60*60L;
            case SIX_MONTHS:
                return 183*24*60*60L;
            case ONE_YEAR:
                return 366*24*60*60L;
        }
        return 0L;
    }

    public static SubscriptionType fromInt(int value) {
        for (SubscriptionType type : values()) {
            if (type.toInt() == value) {
                return type;
            }
        }
        return UNKNOWN;

    }

    /**
     * Case-sensitive exact match on the label, so "1month" and null both give UNKNOWN.
     */
    public static SubscriptionType fromString(String value) {
        if(value != null) {
            for (SubscriptionType type : values()) {
                if (type.toString().equals(value)) {
                    return type;
                }
            }
        }
        return UNKNOWN;

    }

}
