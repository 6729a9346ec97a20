package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.AdPlaceholder;

/**
 * Stand-in for Google Mobile Ads' interstitial: it loads at once, and show() opens a full-screen
 * placeholder that reports onAdClosed when the user closes it.
 */
public class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener listener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        // Unlike Google's class, this needs no ad unit ID set first and never calls
        // onAdFailedToLoad; onAdLoaded is always posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                loaded = true;
                listener.onAdLoaded();
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        listener.onAdOpened();
        AdPlaceholder.interstitial(context, adUnitId, new Runnable() {
            @Override public void run() {
                listener.onAdClosed();
            }
        });
    }
}
