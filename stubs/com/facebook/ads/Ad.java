package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's Ad (the SDK is not served here).
 */
public interface Ad {
    void destroy();
}
