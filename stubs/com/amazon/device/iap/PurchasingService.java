/*
 * reset and sku are ignored and nothing is returned, whereas Amazon's getPurchaseUpdates and
 * purchase return a RequestId.
 */
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;

import java.util.Collections;

/**
 * Stand-in for Amazon In-App Purchasing's PurchasingService. It answers unpaid: the user has no
 * receipts and every purchase fails.
 */
public final class PurchasingService {

    private static PurchasingListener listener;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private PurchasingService() {
    }

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    public static void getPurchaseUpdates(boolean reset) {
        handler.post(new Runnable() {
            @Override public void run() {
                listener.onPurchaseUpdatesResponse(
                        new PurchaseUpdatesResponse(Collections.<Receipt>emptyList()));
            }
        });
    }

    public static void purchase(String sku) {
        handler.post(new Runnable() {
            @Override public void run() {
                listener.onPurchaseResponse(
                        new PurchaseResponse(PurchaseResponse.RequestStatus.FAILED));
            }
        });
    }
}
