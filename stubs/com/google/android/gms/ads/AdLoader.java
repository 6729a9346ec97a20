package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Stand-in for Google Mobile Ads' native ad loader: it loads at once and hands over a content ad
 * with plain texts and no images.
 */
public class AdLoader {

    private final NativeContentAd.OnContentAdLoadedListener contentListener;

    private AdLoader(NativeContentAd.OnContentAdLoadedListener contentListener) {
        this.contentListener = contentListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (contentListener != null) {
                    contentListener.onContentAdLoaded(new NativeContentAd());
                }
            }
        });
    }

    public static class Builder {
        private NativeContentAd.OnContentAdLoadedListener contentListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            // The listener is ignored here, so no AdListener callback ever fires, unlike with the
            // Google Mobile Ads loader.
            return this;
        }

        public AdLoader build() {
            return new AdLoader(contentListener);
        }
    }
}
