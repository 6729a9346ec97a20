package com.amazon.device.iap.model;

import java.util.List;

/**
 * Stand-in for Amazon In-App Purchasing's PurchaseUpdatesResponse.
 */
public class PurchaseUpdatesResponse {
    private final List<Receipt> receipts;

    /**
     * Holds only the receipts, while Amazon's response also gives a request status, user data and
     * hasMore.
     */
    public PurchaseUpdatesResponse(List<Receipt> receipts) {
        this.receipts = receipts;
    }

    public List<Receipt> getReceipts() {
        return receipts;
    }
}
