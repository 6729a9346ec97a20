package com.amazon.device.iap.model;

/**
 * Stand-in for Amazon In-App Purchasing's PurchaseResponse.
 */
public class PurchaseResponse {

    /**
     * Lacks Amazon's INVALID_SKU and NOT_SUPPORTED statuses.
     */
    public enum RequestStatus { SUCCESSFUL, FAILED, ALREADY_PURCHASED }

    private final RequestStatus requestStatus;

    public PurchaseResponse(RequestStatus requestStatus) {
        this.requestStatus = requestStatus;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }
}
