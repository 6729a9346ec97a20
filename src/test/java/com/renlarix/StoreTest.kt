/*
 * Checks the sales pages and IabHelper against a StandInStore bound as the store service.
 * RecordingStore logs each SKU and type the app asks a buy intent for, so the test sees what each
 * button buys. After each attempt, assertUnpaid checks four things: the user is not premium, the
 * pro flag in prefs is unset, the page is still open, and no dialog is showing. The last test
 * feeds IabHelper.handleActivityResult hand-made results to check how it reports OK, cancelled and
 * error answers.
 */
package com.renlarix

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.android.vending.billing.StandInStore
import com.renlarix.AdsManagement.AdsBaseActivity
import com.renlarix.IAButil.IabHelper
import com.renlarix.IAButil.IabResult
import com.renlarix.IAButil.Purchase
import com.renlarix.main.BaseActivity
import com.renlarix.main.SalesPage2
import com.renlarix.main.SalesPage3
import com.renlarix.main.SalesPageManagerActivity
import com.renlarix.utils.Appheart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog

class StoreTest : AppTest() {

    /** The stand-in store, noting which products the app tried to buy. */
    class RecordingStore : StandInStore() {
        val asked = mutableListOf<String>()
        override fun getBuyIntent(apiVersion: Int, packageName: String, sku: String, type: String, developerPayload: String?): Bundle {
            // Recorded as sku:type, for example sku.tod.monthly:subs.
            asked += "$sku:$type"
            return super.getBuyIntent(apiVersion, packageName, sku, type, developerPayload)
        }
    }

    private fun assertUnpaid(page: BaseActivity) {
        assertFalse(AdsBaseActivity.isPremiumUser)
        assertFalse(app.prefs.getBooleanDetail(Appheart.isProUser))
        assertFalse(page.isFinishing)
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing ?: false)
    }

    @Test
    fun salesPageManagerShowsTheStorePrices() {
        bindStore()
        val controller = Robolectric.buildActivity(SalesPageManagerActivity::class.java).setup()
        val page = controller.get()
        idle()
        // The prices shown are the ones StandInStore reports for the three products.
        assertEquals("$3/mo", page.findViewById<TextView>(R.id.txtMonthlyPrice).text)
        assertEquals("$2/mo", page.findViewById<TextView>(R.id.txtYearlyPrice).text)
        assertEquals("$10", page.findViewById<TextView>(R.id.txtOneTimePrice).text)

        // The page switches between its two GIFs.
        val gif = page.findViewById<android.widget.ImageView>(R.id.gifImageView)
        val first = gif.drawable
        assertTrue(first is pl.droidsonroids.gif.GifDrawable)
        // After 4 s the page shows its second caption and a different GifDrawable.
        idle(4000)
        assertEquals("Act like a monkey", page.findViewById<TextView>(R.id.txtGifText).text)
        assertTrue(gif.drawable is pl.droidsonroids.gif.GifDrawable && gif.drawable !== first)
        // Closed, the page stops switching.
        controller.destroy()
        // After destroy, 4 more seconds leave the caption unchanged, so the switching has stopped.
        idle(4000)
        assertEquals("Act like a monkey", page.findViewById<TextView>(R.id.txtGifText).text)
    }

    @Test
    fun everyBuyButtonReachesTheStoreAndEndsUnpaid() {
        val store = bindStore(RecordingStore())
        val manager = start(SalesPageManagerActivity::class.java)
        idle()
        for (card in listOf(R.id.cardLeft, R.id.cardCenter, R.id.cardRight)) manager.findViewById<View>(card).performClick()
        // Left is the monthly subscription, center the yearly one, and right the one-time in-app
        // product.
        assertEquals(listOf("sku.tod.monthly:subs", "sku.tod.yearly:subs", "sku.tod.onetime:inapp"), store.asked)
        assertUnpaid(manager)

        val page2 = start(SalesPage2::class.java)
        idle()
        page2.findViewById<View>(R.id.btnSubscribe).performClick()
        assertUnpaid(page2)

        // SalesPage3 animates without end: frames advance the clock only when the test does.
        ShadowChoreographer.setPaused(true)
        val page3 = start(SalesPage3::class.java)
        idle()
        page3.findViewById<View>(R.id.btnStartTrial).performClick()
        assertUnpaid(page3)
        // 5 requests: the three cards plus one each from SalesPage2 and SalesPage3.
        assertEquals(5, store.asked.size)
    }

    @Test
    fun theHelperReportsAPurchaseResultAsOkCancelledOrOwned() {
        val store = object : StandInStore() {
            // Answering with code 0 and a PendingIntent lets the helper launch the buy flow and
            // wait for its result.
            override fun getBuyIntent(apiVersion: Int, packageName: String, sku: String, type: String, developerPayload: String?) = Bundle().apply {
                putInt("RESPONSE_CODE", 0)
                putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, Intent(), PendingIntent.FLAG_IMMUTABLE))
            }
        }
        bindStore(store)
        val page = start(SalesPage2::class.java)
        idle()
        val helper = page.mHelper!!
        val results = mutableListOf<Pair<IabResult, Purchase?>>()
        val buy = { helper.launchSubscriptionPurchaseFlow(page, Appheart.SKU_MONTHLY, 10001, { r, p -> results += r to p }, "") }
        val bought = Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"sku.tod.monthly\"}")

        buy()
        // Request code 4 is not the 10001 the flow was started with, so it is not handled and adds
        // no result.
        assertFalse(helper.handleActivityResult(4, Activity.RESULT_OK, bought))
        assertTrue(helper.handleActivityResult(10001, Activity.RESULT_OK, bought))
        assertTrue(results[0].first.isSuccess)
        // The SKU is read from productId in INAPP_PURCHASE_DATA.
        assertEquals(Appheart.SKU_MONTHLY, results[0].second!!.sku)

        buy()
        helper.handleActivityResult(10001, Activity.RESULT_CANCELED, Intent())
        // RESULT_CANCELED is reported as a user cancel, with no purchase.
        assertEquals(IabHelper.IABHELPER_USER_CANCELLED, results[1].first.response)
        assertNull(results[1].second)

        buy()
        helper.handleActivityResult(10001, Activity.RESULT_OK, Intent(bought).putExtra("RESPONSE_CODE", 7))
        assertTrue(results[2].first.isFailure)
        // A RESULT_OK carrying RESPONSE_CODE 7 fails with response 7, yet the purchase is still
        // parsed from the data.
        assertEquals(7, results[2].first.response)
        assertEquals(Appheart.SKU_MONTHLY, results[2].second!!.sku)
        // Once a result has been handled, the same request code is no longer awaited.
        assertFalse(helper.handleActivityResult(10001, Activity.RESULT_OK, bought))

        // The screen's own listener: a bought plan makes the user premium and closes the page.
        buy()
        // Ends the flow that buy() left open, so a new launch with the page's own listener can
        // start.
        helper.flagEndAsync()
        helper.launchSubscriptionPurchaseFlow(page, Appheart.SKU_MONTHLY, 10001, page.mPurchaseFinishedListener, "")
        helper.handleActivityResult(10001, Activity.RESULT_OK, bought)
        assertTrue(AdsBaseActivity.isPremiumUser)
        assertTrue(app.prefs.getBooleanDetail(Appheart.isProUser))
        assertTrue(page.isFinishing)
    }
}
