package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.AdPlaceholder;

/**
 * Stand-in for Facebook Audience Network's interstitial: it loads at once, and show() opens a
 * full-screen placeholder that reports the dismissal when the user closes it.
 */
public class InterstitialAd implements Ad {

    private final Context context;
    private final String placementId;
    private AbstractAdListener listener = new AbstractAdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(AbstractAdListener listener) {
        this.listener = listener;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void loadAd() {
        // Posts onAdLoaded to the main looper every time and never calls onError, where Facebook's
        // SDK loads over the network and can fail.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                loaded = true;
                listener.onAdLoaded(InterstitialAd.this);
            }
        });
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        listener.onInterstitialDisplayed(this);
        AdPlaceholder.interstitial(context, placementId, new Runnable() {
            @Override public void run() {
                listener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        return true;
    }

    @Override public void destroy() {
        loaded = false;
    }
}
