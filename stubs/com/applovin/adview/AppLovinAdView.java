package com.applovin.adview;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;

import standin.AdPlaceholder;

/**
 * Stand-in for AppLovin's banner view: it loads at once and shows a plain view.
 */
public class AppLovinAdView extends FrameLayout {

    private AppLovinAdLoadListener listener;

    public AppLovinAdView(AppLovinAdSize size, Context context) {
        super(context);
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadNextAd() {
        // Calls adReceived inside this call and never calls failedToReceiveAd, unlike AppLovin's
        // network load.
        removeAllViews();
        addView(AdPlaceholder.banner(getContext(), "AppLovin"));
        if (listener != null) {
            listener.adReceived(new AppLovinAd() {
            });
        }
    }
}
