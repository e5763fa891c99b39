/*
 * Parses one product-details JSON string into product id, type, price, title and description. It
 * also keeps the raw JSON and a separately given item type. Only id, type and price have getters,
 * and toString prints the raw JSON.
 */
package com.brisanor.android.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String itemType;
    String json;
    String productId;
    String type;
    String price;
    String title;
    String description;

    /**
     * optString gives an empty string for a missing key, so absent fields never become null.
     * Malformed JSON throws JSONException from the JSONObject constructor.
     */
    public SkuDetails(String string, String jsonSkuDetails) throws JSONException {
        this.itemType = string;
        this.json = jsonSkuDetails;
        JSONObject jsonObject = new JSONObject(this.json);
        this.productId = jsonObject.optString("productId");
        this.type = jsonObject.optString("type");
        this.price = jsonObject.optString("price");
        this.title = jsonObject.optString("title");
        this.description = jsonObject.optString("description");
    }

    public String getProductId() {
        return this.productId;
    }

    public String getType() {
        return this.type;
    }

    public String getPrice() {
        return this.price;
    }

    public String toString() {
        return "SkuDetails:" + this.json;
    }
}
