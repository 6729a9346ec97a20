package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

import standin.AdPlaceholder;

/**
 * Stand-in for AppLovin's interstitial: always ready, show() opens a full-screen placeholder.
 */
public class AppLovinInterstitialAd {

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog() {
            // The listener is dropped, so adDisplayed and adHidden never fire, unlike in
            // AppLovin's dialog.
            @Override public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
            }
        };
    }

    public static boolean isAdReadyToDisplay(Context context) {
        return true;
    }

    public static void show(Context context, String placement) {
        AdPlaceholder.interstitial(context, placement, new Runnable() {
            @Override public void run() {
            }
        });
    }
}
