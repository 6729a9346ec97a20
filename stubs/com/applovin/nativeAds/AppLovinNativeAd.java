package com.applovin.nativeAds;

/**
 * Stand-in for AppLovin's AppLovinNativeAd.
 */
public interface AppLovinNativeAd {
}
