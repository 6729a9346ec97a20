/*
 * Binds to the store's billing service, checks that in-app billing is supported, then lists owned
 * purchases and runs buy flows through it. startSetup must report success before queryPurchases or
 * a purchase flow can use the service; a failed check leaves the service null, so
 * launchPurchaseFlow reports billing as unavailable instead of calling it. A purchase flow records
 * its request code, item type and listener, and handleActivityResult later matches the activity
 * result against them, clears the listener and ends the in-progress flag. dispose unbinds the
 * connection and drops the service and any waiting listener.
 */
package com.renlarix.IAButil;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store's in-app billing service: set-up, what the user owns, and the purchase flow,
 * whose result comes back through the activity's onActivityResult.
 */
public class IabHelper {

    /**
     * Non-negative codes are the store's response codes; the negative ones are set by this helper
     * for local failures such as a remote exception, a failed intent send or a cancelled flow.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /**
     * Version 3 of the billing API is passed on every call to the service; the keys below are the
     * bundle and intent keys its replies use.
     */
    static final int API_VERSION = 3;
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * The application context, so the helper keeps no activity alive; binding and unbinding both
     * go through it.
     */
    private final Context context;
    private IInAppBillingService service;
    private ServiceConnection serviceConnection;
    /**
     * True from the moment a buy intent is about to be sent until handleActivityResult or a send
     * failure clears it; while it is true, a second launch throws.
     */
    private boolean asyncInProgress;
    /**
     * Recorded when a flow starts and read back in handleActivityResult; a non-null
     * purchaseListener marks a flow that is still waiting for its result.
     */
    private int requestCode;
    private String purchasingItemType;
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The bound billing service, or null while it is not bound or billing is unavailable. */
    public IInAppBillingService getService() {
        return service;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        // The connection callbacks run on the main thread after a successful bind, so the setup
        // listener is called from there and not from inside startSetup.
        serviceConnection = new ServiceConnection() {
            @Override public void onServiceConnected(ComponentName name, IBinder binder) {
                IInAppBillingService bound = IInAppBillingService.Stub.asInterface(binder);
                // Starts as unavailable, so a null binder yields code 3 and no service.
                int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
                try {
                    if (bound != null) {
                        response = bound.isBillingSupported(API_VERSION, context.getPackageName(),
                                ITEM_TYPE_INAPP);
                    }
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                // Only an OK answer keeps the binding usable. For example, if isBillingSupported
                // returns 3, service stays null and the listener gets "Billing unavailable." with
                // isFailure true.
                service = response == BILLING_RESPONSE_RESULT_OK ? bound : null;
                listener.onIabSetupFinished(new IabResult(response,
                        response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Billing unavailable."));
            }

            // A lost connection drops the service; if the system reconnects, onServiceConnected
            // runs again and calls the setup listener a second time.
            @Override public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        // The bind intent is pinned to the store's package because implicit service intents must
        // name one.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // When bindService returns false, no callback will come, so the listener is told here,
        // synchronously. The connection is also forgotten so dispose does not unbind it.
        if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            serviceConnection = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /**
     * A second call does nothing more, because serviceConnection is already null after the first.
     */
    public void dispose() {
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
            serviceConnection = null;
        }
        service = null;
        purchaseListener = null;
    }

    /** The user's purchases of one item type ("inapp" or "subs"). */
    public List<Purchase> queryPurchases(String itemType) throws RemoteException, JSONException {
        List<Purchase> purchases = new ArrayList<>();
        Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), itemType, null);
        if (owned.getInt(RESPONSE_CODE) != BILLING_RESPONSE_RESULT_OK) {
            return purchases;
        }
        for (String data : owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST)) {
            purchases.add(new Purchase(itemType, data));
        }
        return purchases;
    }

    /**
     * The two public entry points differ only in the item type they pass on.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    private void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        // Only one flow may run at a time; this case is thrown to the caller rather than reported
        // through the listener.
        if (asyncInProgress) {
            throw new IllegalStateException("Another billing operation is in progress.");
        }
        if (service == null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable."), null);
            return;
        }
        try {
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku,
                    itemType, extraData);
            // A non-OK code from getBuyIntent is passed to the listener as is, and no flow state
            // is recorded.
            int response = buyIntentBundle.getInt(RESPONSE_CODE);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // The state is recorded before the intent is sent so that the result, which arrives
            // later through onActivityResult, can be matched to this flow.
            asyncInProgress = true;
            this.requestCode = requestCode;
            purchasingItemType = itemType;
            purchaseListener = listener;
            // The store's buy screen is started as a result-returning activity under the caller's
            // request code, with a blank fill-in intent and no flags.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(),
                    0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED,
                    "Failed to send intent."), null);
        } catch (RemoteException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                    "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Returns true when the result belongs to the purchase flow this helper started, after telling
     * its listener how the purchase ended.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for other request codes, and also once the listener has been consumed, so
        // a repeated result for the same code is ignored.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        // The listener is cleared and the flag ended before any callback, so a listener may start
        // a new purchase flow from inside its callback.
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        flagEndAsync();
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE,
                    "Null data in IAB result"), null);
            return true;
        }
        // A missing response code is read as OK, so a RESULT_OK intent that has purchase data but
        // no code reports success.
        int response = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        // Checked in order: a cancelled result wins over everything, then any result other than
        // RESULT_OK, then missing purchase data.
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED,
                    "User canceled."), null);
        } else if (resultCode != Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
                    "Unknown purchase response."), null);
        } else if (purchaseData == null) {
            // With RESULT_OK but no data, an OK code is turned into IABHELPER_BAD_RESPONSE so it
            // never reads as success; a store code such as 7 passes through unchanged.
            listener.onIabPurchaseFinished(new IabResult(
                    response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_BAD_RESPONSE : response,
                    "No purchase data in IAB result"), null);
        } else {
            try {
                // The item type comes from the one recorded at launch. With a non-OK code and
                // purchase data present, the parsed purchase is still handed over together with
                // the failing result.
                listener.onIabPurchaseFinished(new IabResult(response,
                        response == BILLING_RESPONSE_RESULT_OK ? "Success" : "Problem purchasing item."),
                        new Purchase(purchasingItemType, purchaseData));
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE,
                        "Failed to parse purchase data."), null);
            }
        }
        return true;
    }

    /**
     * Public so callers can also clear the in-progress flag themselves.
     */
    public void flagEndAsync() {
        asyncInProgress = false;
    }
}
