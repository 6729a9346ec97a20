/*
 * Keeps one purchase's JSON exactly as received, together with its item type, and reads its
 * product id once at construction; a JSON without productId makes the constructor throw
 * JSONException.
 */
package com.renlarix.IAButil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it.
 */
public class Purchase {

    private final String itemType;
    private final String originalJson;
    private final String sku;

    public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.sku = new JSONObject(jsonPurchaseInfo).getString("productId");
    }

    public String getSku() {
        return sku;
    }

    @Override public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
