/*
 * Pairs each purchase kind with a text label, returned by toString, and an integer code for
 * storage; fromInt turns a stored code back into a constant.
 */
package com.brisanor.android.lcmn.models.database;

public enum PurchaseType {
    NONE ("",0),
    FREE ("free",1),
    MARKET_NON_CONSUMABLE("market_purchase",100),
    MARKET_SUBSCRIPTION("market_subscription",101),
    SAMSUNG_NON_CONSUMABLE("samsung_purchase",110),
    SAMSUNG_SUBSCRIPTION("samsung_subscription",111),
    EXTERNAL_NON_CONSUMABLE("external_purchase",200),
    EXTERNAL_SUBSCRIPTION ("external_subscription",201),
    EXTERNAL_WEB("external_web",202),
    SANDBOX("sandbox",300);
    
    private final String label;
    private final int code;

    private PurchaseType(String label, int code) {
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
    
    /**
     * Scans every constant for a matching code; an unrecognized value such as 999 falls back to
     * NONE, never null.
     */
    public static PurchaseType fromInt(int value) {
        for (PurchaseType type : values()) {
            if (type.toInt() == value) {
                return type;
            }
        }
        return NONE;
    }
}
