package com.applovin.sdk;

/**
 * Stand-in for AppLovin's AppLovinAd (the SDK is not served here).
 */
public interface AppLovinAd {
}
