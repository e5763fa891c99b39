/*
 * Stand-in for an item of Samsung's in-app purchase library (see SamsungIapHelper); type "01" is
 * an item, "02" a subscription.
 */
package com.sec.android.iap.lib.vo;

public class ItemVo {
    private final String itemId;
    private final String type;
    private final String itemPriceString;

    public ItemVo(String itemId, String type, String itemPriceString) {
        this.itemId = itemId;
        this.type = type;
        this.itemPriceString = itemPriceString;
    }

    public String getItemId() {
        return itemId;
    }

    public String getType() {
        return type;
    }

    public String getItemPriceString() {
        return itemPriceString;
    }
}
