package com.renlarix;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.renlarix.AdsManagement.AdsBaseActivity;
import com.renlarix.utils.Appheart;
import com.renlarix.utils.Prefs;

/**
 * The app's Application: holds the preferences and tells a return from the background apart from
 * a move between two of the app's screens.
 */
public class ApplicationClass extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Set in onCreate. Static helpers such as ConnectivityReceiver reach the context through it,
     * so it is null before the app is created.
     */
    public static ApplicationClass app;

    /** A pause that no resume of the app follows within this time was a trip to the background. */
    static final long MAX_ACTIVITY_TRANSITION_TIME_MS = 2000;
    /** The user counts as having reviewed when the store stayed in front at least this long. */
    static final long MIN_REVIEW_TIME_MS = 10000;

    private Prefs prefs;
    private boolean fromBackground;
    private long reviewStartedAt;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs only if no activity resumes within MAX_ACTIVITY_TRANSITION_TIME_MS of the last
     * startActivityTransitionTimer call.
     */
    private final Runnable wentToBackground = new Runnable() {
        @Override public void run() {
            fromBackground = true;
        }
    };

    @Override public void onCreate() {
        super.onCreate();
        app = this;
        prefs = new Prefs(this);
        // The membership found by the last store check stands until the next check.
        AdsBaseActivity.isPremiumUser = prefs.getBooleanDetail(Appheart.isProUser);
        registerActivityLifecycleCallbacks(this);
    }

    public Prefs getPrefs() {
        return prefs;
    }

    public void startActivityTransitionTimer() {
        // Removing first keeps one pending timer, so the 2000 ms count starts over from the latest
        // call.
        handler.removeCallbacks(wentToBackground);
        handler.postDelayed(wentToBackground, MAX_ACTIVITY_TRANSITION_TIME_MS);
    }

    public boolean getFromBackground() {
        return fromBackground;
    }

    public void setFromBackground(boolean fromBackground) {
        this.fromBackground = fromBackground;
    }

    public void checkReviewStatus() {
        reviewStartedAt = SystemClock.elapsedRealtime();
    }

    public boolean getUserReviewd() {
        // Zero means checkReviewStatus was never called. Example: started at 5000 ms and read at
        // 16000 ms gives 11000 ≥ 10000, so true.
        return reviewStartedAt > 0
                && SystemClock.elapsedRealtime() - reviewStartedAt >= MIN_REVIEW_TIME_MS;
    }

    @Override public void onActivityResumed(Activity activity) {
        // Any resume cancels the pending flag, so a screen change within 2000 ms never counts as a
        // return from the background.
        handler.removeCallbacks(wentToBackground);
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override public void onActivityStarted(Activity activity) {
    }

    @Override public void onActivityPaused(Activity activity) {
    }

    @Override public void onActivityStopped(Activity activity) {
    }

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override public void onActivityDestroyed(Activity activity) {
    }
}
