package com.applovin.adview;

import com.applovin.sdk.AppLovinAdDisplayListener;

/**
 * Stand-in for AppLovin's AppLovinInterstitialAdDialog.
 */
public interface AppLovinInterstitialAdDialog {
    void setAdDisplayListener(AppLovinAdDisplayListener listener);
}
