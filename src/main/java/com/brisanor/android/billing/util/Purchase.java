/*
 * Immutable record of one purchase the store reported; it only stores what the constructor
 * receives, with no checks or parsing.
 */
package com.brisanor.android.billing.util;

/**
 * A purchase that the store reports: "inapp" or "subs".
 */
public class Purchase {
    private final String itemType;
    private final String orderId;
    private final String sku;
    private final long purchaseTime;
    private final String purchaseToken;
    private final String developerPayload;

    /**
     * Nothing is validated, so null strings are kept as null.
     */
    public Purchase(String itemType, String orderId, String sku, long purchaseTime, String purchaseToken, String developerPayload) {
        this.itemType = itemType;
        this.orderId = orderId;
        this.sku = sku;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
        this.developerPayload = developerPayload;
    }

    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
