/*
 * Robolectric tests, built on AppTest's helpers, of the ad and rating behaviour that
 * IntroScreenActivity gets from AdsBaseActivity. They cover where ad settings come from with no ad
 * server, which banner and interstitial each setting picks, the ad shown after a return from the
 * background, and the rating dialog for each fan type. Interstitials show up here as dialogs whose
 * content is the text "Ad: " followed by the unit id, which latestAdLabel reads back.
 */
package com.renlarix.AdsManagement

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_NEUTRAL
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.pm.PackageInfo
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.applovin.adview.AppLovinAdView
import com.google.android.gms.ads.AdView
import com.renlarix.AppTest
import com.renlarix.R
import com.renlarix.main.IntroScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class AdsTest : AppTest() {

    /**
     * Returns null when no dialog is showing or when the first child of the latest dialog's
     * content is not a TextView, so a null assert means no ad was shown.
     */
    private fun latestAdLabel(): String? =
            (ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.findViewById<View>(android.R.id.content)
                    as? FrameLayout)?.getChildAt(0)?.let { (it as? TextView)?.text?.toString() }

    @Test
    fun withNoAdServerTheSettingsComeFromOfflineJsonAndChooseTheBanner() {
        // Nothing is stored before the first screen opens; opening it fills the setting, which
        // with no ad server comes from offline.json.
        assertNull(app.prefs.getStringDetail("AdsSettingsAPICallBack"))
        val intro = intro()
        assertNotNull(app.prefs.getStringDetail("AdsSettingsAPICallBack"))
        assertEquals("1", intro.setting.managingAd[0].bannerType)
        val banner = intro.findViewById<FrameLayout>(R.id.adsView).getChildAt(0)
        assertTrue(banner is AdView && banner.childCount == 1)

        // bannerType is changed on the live settings, and each showAds call builds a new view from
        // it: 3 gives Facebook, 2 gives AppLovin, and 0 gives a hidden view.
        intro.setting.managingAd[0].bannerType = "3"
        assertTrue(intro.showAds() is com.facebook.ads.AdView)
        intro.setting.managingAd[0].bannerType = "2"
        assertTrue(intro.showAds() is AppLovinAdView)
        intro.setting.managingAd[0].bannerType = "0"
        assertEquals(View.GONE, intro.showAds().visibility)
    }

    @Test
    fun theInterstitialFollowsServiceTypeAndScreenType() {
        val intro = intro()
        // As the labels below show, the first argument picks the network (1 AdMob, 2 AppLovin, 3
        // Facebook, 4 nothing shown) and the second picks the screen's unit (0 launch, 1 share, 2
        // cancel).
        intro.loadInterstitial(1, 0)
        idle()
        assertEquals("Ad: admob-launch-placeholder", latestAdLabel())
        ShadowDialog.getLatestDialog().dismiss()
        intro.loadInterstitial(1, 1)
        idle()
        assertEquals("admob-share-placeholder", intro.interstitialAdGoogle.adUnitId)
        assertEquals("Ad: admob-share-placeholder", latestAdLabel())
        ShadowDialog.getLatestDialog().dismiss()
        intro.loadInterstitial(4, 0)
        idle()
        assertNull(latestAdLabel())
        intro.loadInterstitial(2, 0)
        // This is asserted without idling, so the AppLovin ad shows synchronously.
        assertEquals("Ad: applovin-launch-placeholder", latestAdLabel())
        ShadowDialog.getLatestDialog().dismiss()
        intro.loadInterstitial(3, 2)
        idle()
        assertEquals("Ad: fb-cancel-placeholder", latestAdLabel())
        // Closed, the Facebook ad is not followed by another one.
        ShadowDialog.getLatestDialog().dismiss()
        idle()
        assertNull(latestAdLabel())

        // The cancel-screen ad shows once the calls reach the server's close count.
        val ads: AdsBaseActivity = intro
        // With the close count at 2, the first call shows nothing and the second shows the AdMob
        // cancel-screen unit.
        ads.setting.managingAd[0].cancelScreenAdType = "1"
        ads.setting.managingAd[0].inAppCloseCount = "2"
        ads.cancelScreenAdSalesApp()
        idle()
        assertNull(latestAdLabel())
        ads.cancelScreenAdSalesApp()
        idle()
        assertEquals("Ad: admob-cancel-placeholder", latestAdLabel())
    }

    @Test
    fun aReturnFromTheBackgroundShowsOneInterstitialAndAMoveBetweenScreensNone() {
        // intro() comes first so settings are loaded before a second IntroScreenActivity is driven
        // through its controller.
        intro()
        val controller = Robolectric.buildActivity(IntroScreenActivity::class.java).setup()
        // A 500 ms pause is under the 2000 ms transition time, so the resume counts as a move
        // between screens and shows no ad.
        controller.pause()
        idle(500)
        controller.resume()
        idle()
        assertNull(latestAdLabel())

        // After 2500 ms the delayed runnable has set fromBackground; the resume consumes it,
        // setting it back to false, and shows the launch interstitial.
        controller.pause()
        idle(2500)
        assertTrue(app.fromBackground)
        controller.resume()
        idle()
        assertFalse(app.fromBackground)
        assertEquals("Ad: admob-launch-placeholder", latestAdLabel())
    }

    @Test
    fun theRatingDialogFollowsTheFanType() {
        intro()
        val answers = mutableListOf<String>()
        val callBack = object : AdsBaseActivity.CheckUserInputForReview {
            override fun onCancel() { answers += "cancel" }
            override fun onDone() { answers += "done" }
        }
        // Expected texts of the positive, negative and neutral buttons for each fan type; an empty
        // string means that button is not visible.
        val buttons = mapOf(1 to listOf("Yes, please", "", "Cancel"), 2 to listOf("OK", "Cancel", ""),
                3 to listOf("Review us", "Follow us on Instagram", "Cancel"))
        // Each round uses a fresh activity and resets HAS_RATE afterwards, because a positive
        // click stores it as true.
        for ((fanType, texts) in buttons) {
            val activity = start(IntroScreenActivity::class.java)
            activity.setting.fanTurningOffOn[0].fanType = fanType
            activity.parseDataOfflineRateTheDialog(callBack)
            val dialog = ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog
            assertEquals(texts, listOf(BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL).map {
                dialog.getButton(it).let { b -> if (b.visibility == View.VISIBLE) b.text.toString() else "" }
            })
            dialog.getButton(BUTTON_POSITIVE).performClick()
            idle()
            assertTrue(activity.prefs.getBooleanDetail(activity.HAS_RATE))
            assertEquals(listOf("done"), answers)
            answers.clear()
            activity.prefs.setBooleanDetail(activity.HAS_RATE, false)
        }

        // With Instagram installed, following opens its profile there.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.instagram.android" })
        val follower = start(IntroScreenActivity::class.java)
        follower.setting.fanTurningOffOn[0].fanType = 3
        follower.parseDataOfflineRateTheDialog(callBack)
        // On fan type 3 the negative button is the Instagram follow, which reports cancel to the
        // callback and starts an activity in Instagram's package.
        clickDialog(BUTTON_NEGATIVE)
        assertEquals(listOf("cancel"), answers)
        assertEquals("com.instagram.android", shadowOf(follower).nextStartedActivity.`package`)

        // Type 0 turns the dialog off, and a type the app doesn't know shows none either.
        for (fanType in listOf(0, 5)) {
            val activity = start(IntroScreenActivity::class.java)
            // For types 0 and 5, the number of dialogs shown must stay the same.
            val shown = ShadowDialog.getShownDialogs().size
            activity.setting.fanTurningOffOn[0].fanType = fanType
            activity.parseDataOfflineRateTheDialog(callBack)
            assertEquals(shown, ShadowDialog.getShownDialogs().size)
        }
    }
}
