/*
 * Collects product details and owned purchases, each keyed by sku. The maps are package-visible so
 * that code in this package can fill them, and a lookup of an unknown sku returns null.
 */
package com.brisanor.android.billing.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the store reports: the details of products and the purchases owned.
 */
public class Inventory {
    final Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();
    final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public List<String> getAllOwnedSkus() {
        // Returns a new list, so callers can change it without touching the map; its order is
        // HashMap order, which isn't fixed.
        return new ArrayList<String>(purchases.keySet());
    }

    public boolean hasDetails(String sku) {
        return skuDetails.containsKey(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }
}
