package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Play Store app's billing service. It lists the game's products, each under its
 * own type, and answers unpaid: the user owns nothing and every purchase ends as cancelled by the
 * user. Only a test's own call to markOwned makes a product owned.
 */
public class StandInStore extends IInAppBillingService.Stub {

    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_ITEM_ALREADY_OWNED = 7;

    /** productId, type, price, price in micros. */
    private static final String[][] PRODUCTS = {
            {"sku.tod.monthly", "subs", "$ 3.00", "3000000"},
            {"sku.tod.yearly", "subs", "$ 24.00", "24000000"},
            {"sku.tod.onetime", "inapp", "$ 10.00", "10000000"},
            {"sku.tod.onetime.2018", "inapp", "$ 8.00", "8000000"},
    };

    private final Set<String> owned = new HashSet<>();

    /** For tests only: the user owns this product from now on. */
    public void markOwned(String sku) {
        owned.add(sku);
    }

    @Override public int isBillingSupported(int apiVersion, String packageName, String type) {
        return RESULT_OK;
    }

    @Override public Bundle getSkuDetails(int apiVersion, String packageName, String type,
            Bundle skusBundle) {
        List<String> wanted = skusBundle.getStringArrayList("ITEM_ID_LIST");
        ArrayList<String> details = new ArrayList<>();
        for (String[] product : PRODUCTS) {
            if (product[1].equals(type) && wanted != null && wanted.contains(product[0])) {
                details.add(json("productId", product[0], "type", product[1], "price", product[2],
                        "price_amount_micros", product[3]));
            }
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override public Bundle getBuyIntent(int apiVersion, String packageName, String sku,
            String type, String developerPayload) {
        Bundle result = new Bundle();
        // No BUY_INTENT is ever put in the bundle, unlike the Play Store service on success; an
        // owned SKU gets 7, and any other SKU gets the user-cancelled code.
        result.putInt("RESPONSE_CODE", owned.contains(sku) ? RESULT_ITEM_ALREADY_OWNED
                : RESULT_USER_CANCELED);
        return result;
    }

    @Override public Bundle getPurchases(int apiVersion, String packageName, String type,
            String continuationToken) {
        ArrayList<String> purchases = new ArrayList<>();
        for (String[] product : PRODUCTS) {
            if (product[1].equals(type) && owned.contains(product[0])) {
                purchases.add(json("productId", product[0], "orderId", "standin-" + product[0],
                        "packageName", packageName, "purchaseState", "0"));
            }
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_OK);
        // Only the data list is filled, while the Play Store service also returns the item list,
        // the signature list and a continuation token.
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
        return result;
    }

    private static String json(String... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                object.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object.toString();
    }
}
