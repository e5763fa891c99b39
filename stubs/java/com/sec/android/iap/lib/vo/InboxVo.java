/*
 * Stand-in for a purchased item of Samsung's in-app purchase library (see SamsungIapHelper).
 */
package com.sec.android.iap.lib.vo;

public class InboxVo extends ItemVo {
    private final String purchaseDate;
    private final String jsonString;

    public InboxVo(String itemId, String type, String purchaseDate, String jsonString) {
        super(itemId, type, null);
        this.purchaseDate = purchaseDate;
        this.jsonString = jsonString;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public String getJsonString() {
        return jsonString;
    }
}
