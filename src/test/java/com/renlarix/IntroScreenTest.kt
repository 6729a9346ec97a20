/*
 * Drives SplashActivity and IntroScreenActivity against the content server. It covers where
 * categories come from, the lock icons, and what tapping an unlocked, locked or second category
 * starts. It also covers the unlock and rating dialogs, the subscription panel, the exit dialog
 * with its ad, premium bought from the store, and offline use. row lays the category list out so
 * that its view holders exist, then returns one item's view. Navigation is read through started
 * and startedAll after the app's delay.
 */
package com.renlarix

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.ads.AdView
import com.renlarix.AdsManagement.AdsBaseActivity
import com.renlarix.utils.Appheart
import com.renlarix.main.BaseActivity
import com.renlarix.main.DashboardActivity
import com.renlarix.main.IntroScreenActivity
import com.renlarix.main.SalesPage3
import com.renlarix.main.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

class IntroScreenTest : AppTest() {

    private fun IntroScreenActivity.row(position: Int): View {
        val list = findViewById<RecyclerView>(R.id.categoryRecyler)
        // findViewHolderForAdapterPosition gives null for rows that are not laid out. Measuring
        // and laying out at 480×800 creates holders for the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun IntroScreenActivity.lockVisible(position: Int) = row(position).findViewById<View>(R.id.iconLock).visibility == View.VISIBLE

    @Test
    fun splashGoesOnToTheCategoryList() {
        val splash = start(SplashActivity::class.java)
        // 3 s of looper time let the splash's delayed start run before started adds the navigation
        // delay.
        idle(3000)
        assertEquals(IntroScreenActivity::class.java.name, started(splash))
    }

    @Test
    fun categoriesComeFromTheServerThenFromTheDatabaseAndAreRefetchedWithTheQuestionsOnAnUpdate() {
        val first = intro()
        assertEquals(listOf("Party", "Friends", "Couples", "Extreme"), first.categories.map { it.categoryName })
        // The first two categories start unlocked.
        assertEquals(listOf(1, 1, 0, 0), first.dbHelper.categoryDao().getAllCategories().map { it.categoryUnlocked })
        assertEquals(listOf(false, false, true, true), (0..3).map { first.lockVisible(it) })
        // Waits for the questions too, so stopping the server next does not cut off their fetch.
        waitUntil { first.dbHelper.questionDao().getAllQuestions().size == 24 }

        server.stop()
        // With the server down, a new intro still lists 4 categories, so it read them from the
        // database.
        assertEquals(4, start(IntroScreenActivity::class.java).categories.size)

        val categories = File(contentDir, "categories.json")
        // Renames Extreme to Daring and rewords one question on disk. After a restart, a new intro
        // must fetch both changes into the app.
        categories.writeText(categories.readText().replace("Extreme", "Daring"))
        val questions = File(contentDir, "questions.json")
        questions.writeText(questions.readText().replace("worst gift", "best gift"))
        // The restarted server's address is saved again before the next intro is built.
        app.prefs.setStringDetail(BaseActivity.BASE_URL_KEY, server.start())
        val third = start(IntroScreenActivity::class.java)
        waitUntil { third.categories.any { it.categoryName == "Daring" } }
        waitUntil { third.dbHelper.questionDao().getAllQuestions().any { it.question!!.contains("best gift") } }
    }

    @Test
    fun aFailedQuestionFetchStillHidesItsProgressDialog() {
        // With the questions file gone, the question fetch fails. The dialog must still close,
        // which waitUntil polls for because the failure arrives later.
        File(contentDir, "questions.json").delete()
        intro()
        waitUntil { !latestDialog().isShowing }
    }

    @Test
    fun anUnlockedCategoryOpensTheGame() {
        val intro = intro()
        intro.row(0).findViewById<TextView>(R.id.txtCategoryName).performClick()
        assertEquals(DashboardActivity::class.java.name, started(intro))
    }

    @Test
    fun aLockedCategoryUnlocksAfterTheRewardedVideoAndCancelLeadsToTheSalesPage() {
        val intro = intro()
        // Tapping the lock of row 2 opens a dialog. Its positive button sets the row's database
        // flag to 1 and hides the lock. The positive button of the dialog that follows starts the
        // game.
        intro.row(2).findViewById<View>(R.id.iconLock).performClick()
        clickDialog(BUTTON_POSITIVE)
        idle()
        assertEquals(1, intro.dbHelper.categoryDao().getAllCategories()[2].categoryUnlocked)
        assertFalse(intro.lockVisible(2))
        clickDialog(BUTTON_POSITIVE)
        assertEquals(DashboardActivity::class.java.name, started(intro))

        intro.row(3).findViewById<View>(R.id.iconLock).performClick()
        // The negative button leads to SalesPage3 and leaves row 3 locked, with flag 0.
        clickDialog(BUTTON_NEGATIVE)
        assertEquals(SalesPage3::class.java.name, started(intro))
        assertEquals(0, intro.dbHelper.categoryDao().getAllCategories()[3].categoryUnlocked)
    }

    @Test
    fun theSecondCategoryAsksForARatingFirst() {
        val intro = intro()
        // Row 1 is unlocked but first asks for a rating. Declining starts only SalesPage3.
        intro.row(1).findViewById<TextView>(R.id.txtCategoryName).performClick()
        clickDialog(BUTTON_NEGATIVE)
        assertEquals(listOf(SalesPage3::class.java.name), startedAll(intro))

        intro.row(1).findViewById<TextView>(R.id.txtCategoryName).performClick()
        clickDialog(BUTTON_POSITIVE)
        val started = startedAll(intro)
        assertTrue(started.toString(), started.contains(DashboardActivity::class.java.name) && started.any { it.startsWith("market://") })

        // Rated: the category opens at once from now on.
        intro.row(1).findViewById<TextView>(R.id.txtCategoryName).performClick()
        assertEquals(DashboardActivity::class.java.name, started(intro))
    }

    @Test
    fun theSubscriptionPanelShowsTermsAndLinksAndBackClosesItFirst() {
        val intro = intro()
        val panel = intro.findViewById<View>(R.id.laySubscription)
        intro.findViewById<View>(R.id.txtSubscriptionInfo).performClick()
        assertEquals(View.VISIBLE, panel.visibility)
        val terms = intro.findViewById<LinearLayout>(R.id.termsInflator)
        // The terms area has 7 children: child 5 is the privacy policy label, and child 6 opens
        // the terms URL as intent data.
        assertEquals(7, terms.childCount)
        assertEquals(intro.getString(R.string.privacy_policy), (terms.getChildAt(5) as TextView).text)
        terms.getChildAt(6).performClick()
        assertEquals(listOf(intro.getString(R.string.terms_of_use_url)), startedAll(intro))

        // While the panel is open, Back only hides it and shows no exit dialog; the 1000 ms let
        // the hiding finish.
        intro.onBackPressed()
        idle(1000)
        assertEquals(View.GONE, panel.visibility)
        assertFalse(intro.exitDialog?.isShowing ?: false)
        intro.findViewById<View>(R.id.txtSubscriptionInfo).performClick()
        intro.findViewById<View>(R.id.laySubscription).findViewById<View>(R.id.btnClose).performClick()
        idle(1000)
        assertEquals(View.GONE, panel.visibility)
        // Reopening and closing the panel leaves 7 children, so the terms are not added a second
        // time.
        assertEquals(7, terms.childCount)
    }

    @Test
    fun theExitDialogShowsAnAdAndExitsOrCancels() {
        val intro = intro()
        intro.onBackPressed()
        idle()
        val dialog = intro.exitDialog!!
        assertTrue(dialog.isShowing)
        // The exit dialog holds one native ad view. Cancel dismisses it without finishing the
        // activity, and Exit finishes it.
        assertEquals(1, dialog.findViewById<FrameLayout>(R.id.adNativeAds)!!.childCount)
        dialog.findViewById<View>(R.id.btnCancel)!!.performClick()
        assertFalse(dialog.isShowing)
        assertFalse(intro.isFinishing)
        intro.onBackPressed()
        intro.exitDialog!!.findViewById<View>(R.id.btnExit)!!.performClick()
        assertTrue(intro.isFinishing)
    }

    @Test
    fun theProBannerOpensTheSalesPage() {
        val intro = intro()
        intro.findViewById<ImageView>(R.id.imgLogo).performClick()
        assertEquals(SalesPage3::class.java.name, started(intro))
    }

    @Test
    fun premiumFromTheStoreRemovesLocksBannerAndAds() {
        // The store reports the yearly SKU as owned. The splash reads this and sets the static
        // premium flag, which waitUntil polls for.
        bindStore().markOwned(Appheart.SKU_YEARLY)
        start(SplashActivity::class.java)
        waitUntil { AdsBaseActivity.isPremiumUser }
        val intro = intro()
        assertEquals(listOf(false, false, false, false), (0..3).map { intro.lockVisible(it) })
        assertEquals(R.drawable.intro_logo, shadowOf(intro.findViewById<ImageView>(R.id.imgLogo).drawable).createdFromResId)
        val banner = intro.findViewById<FrameLayout>(R.id.adsView).getChildAt(0)
        // Passes only when the banner is neither an AdView nor visible.
        assertFalse(banner is AdView || banner.visibility == View.VISIBLE)
        intro.onBackPressed()
        assertEquals(View.GONE, intro.exitDialog!!.findViewById<View>(R.id.layNativeAds)!!.visibility)
        // Row 3 is locked for other users, but a premium user opens the game from it directly.
        intro.row(3).findViewById<TextView>(R.id.txtCategoryName).performClick()
        assertEquals(DashboardActivity::class.java.name, started(intro))
    }

    @Test
    fun offlineTheListShowsTheNoConnectionViewAndALockedCategoryGoesToTheSalesPage() {
        // The first intro fills the database while online. After goOffline, a new intro shows the
        // no-connection view but still lists rows from the database.
        intro()
        goOffline()
        val intro = start(IntroScreenActivity::class.java)
        assertEquals(View.VISIBLE, intro.findViewById<View>(R.id.noInternetConnectionView).visibility)
        intro.row(2).findViewById<View>(R.id.iconLock).performClick()
        // Offline, a locked row goes straight to SalesPage3 without the unlock dialog.
        assertEquals(SalesPage3::class.java.name, started(intro))
    }
}
