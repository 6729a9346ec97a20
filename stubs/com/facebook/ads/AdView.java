package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

import standin.AdPlaceholder;

/**
 * Stand-in for Facebook Audience Network's banner: it loads at once and shows a plain view.
 */
public class AdView extends FrameLayout {

    private final String placementId;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public void loadAd() {
        removeAllViews();
        addView(AdPlaceholder.banner(getContext(), placementId));
    }
}
