package com.amazon.device.iap;

import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;

/**
 * Stand-in for Amazon In-App Purchasing's PurchasingListener (the SDK is not served here).
 */
public interface PurchasingListener {
    /**
     * Amazon's listener also declares user-data and product-data callbacks; this stub has neither.
     */
    void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response);

    void onPurchaseResponse(PurchaseResponse response);
}
