/*
 * Stand-in for a payment of Samsung's in-app purchase library (see SamsungIapHelper).
 */
package com.sec.android.iap.lib.vo;

public class PurchaseVo extends InboxVo {
    private final String purchaseId;

    public PurchaseVo(String purchaseId, String itemId, String purchaseDate, String jsonString) {
        super(itemId, "01", purchaseDate, jsonString);
        this.purchaseId = purchaseId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }
}
