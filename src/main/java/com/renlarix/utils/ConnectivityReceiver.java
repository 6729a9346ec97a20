package com.renlarix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renlarix.ApplicationClass;

/**
 * Tells whether the device has a connected network.
 */
public class ConnectivityReceiver {

    public static boolean isConnected() {
        // Reaches the application instance, so this works only after ApplicationClass.onCreate has
        // run.
        ConnectivityManager manager = (ConnectivityManager) ApplicationClass.app
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network counts as offline.
        return network != null && network.isConnected();
    }
}
