/*
 * Shows a paywall screen with a pair of alternating GIF animations, a list of terms rows and three
 * plan cards whose prices come from the billing service. init starts the GIF loop and builds the
 * terms rows once. After the membership check calls back, it queries prices, first as
 * subscriptions, and writes them into skuPriceList and the three price labels. Tapping a card
 * starts a one-time or subscription purchase through mHelper with request code 10001.
 * onActivityResult hands results to mHelper, and mPurchaseFinishedListener marks the user premium
 * on a successful or already-owned purchase.
 */
package com.renlarix.main

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.RemoteException
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.renlarix.AdsManagement.AdsBaseActivity
import com.renlarix.IAButil.IabHelper
import com.renlarix.IAButil.IabResult
import com.renlarix.IAButil.Purchase
import com.renlarix.R
import com.renlarix.utils.ConnectivityReceiver
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_salespage.*
import org.json.JSONException
import org.json.JSONObject
import pl.droidsonroids.gif.GifDrawable

class SalesPageManagerActivity : BaseActivity() {
    /**
     * Set by generateView after the terms rows are added, so that repeated calls do not add them
     * twice.
     */
    var generated: Boolean = false
    /**
     * Drives the GIF alternation loop; onDestroy clears every pending callback on it.
     */
    private val gifHandler = Handler()

    override fun buttonClicks() {
        btnClose.setOnClickListener { finishWithDelay() }
        // Each card passes its product ID to purchasePlan; only sku.tod.onetime uses the one-time
        // purchase flow, and the other two use the subscription flow.
        cardLeft.setOnClickListener { purchasePlan("sku.tod.monthly") }

        cardCenter.setOnClickListener { purchasePlan("sku.tod.yearly") }

        cardRight.setOnClickListener { purchasePlan("sku.tod.onetime") }
    }

    override fun init() {
        changeGIF(true)
        generateView()
        // Prices are fetched only once the membership check reports through the listener that it
        // has finished loading.
        checkUserMembershipStatus(object : PurchaseListner {
            override fun onFinishLoading() {
                getSKUprice(true)
            }
        })
    }

    override fun setContentView(): Int {
        return R.layout.activity_salespage
    }

    override fun hideProgressBar() {
    }

    override fun getInternetErrorView(): View {
        return View(context)
    }

    /**
     * A true flag picks the hand-stand GIF and false picks the monkey GIF; both drawables are
     * decoded anew on every call, and the call reposts itself with the flag flipped after 4000 ms.
     */
    fun changeGIF(type: Boolean) {
        var gif1 = GifDrawable(resources, R.drawable.stand_on_hand)
        var gif2 = GifDrawable(resources, R.drawable.dancing_monkey)

        if (type) {
            gifImageView.setImageDrawable(gif1)
            txtGifText.text = "Do vertical Push-Up!"
        } else if (!type) {
            gifImageView.setImageDrawable(gif2)
            txtGifText.text = "Act like a monkey"
        }
        // alternate between the two animations every few seconds, until the page is destroyed
        gifHandler.postDelayed({ changeGIF(!type) }, 4000)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending callback, which ends the changeGIF loop that would
        // otherwise keep touching views after destroy.
        gifHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Asks the billing service (API version 3) for details of all three product IDs, as
     * subscriptions when subs is true or as in-app items otherwise; with no service bound it
     * returns before showing the progress dialog.
     */
    fun getSKUprice(subs: Boolean) {
        if (mService == null) return
        showProgressDialog()
        val skuList = ArrayList<String>()
        skuList.add("sku.tod.monthly")
        skuList.add("sku.tod.yearly")
        skuList.add("sku.tod.onetime")
        val querySkus = Bundle()
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList)


        try {
            val getSubsSkuDetails =
                mService!!.getSkuDetails(
                    3,
                    packageName, if (subs) "subs" else "inapp", querySkus
                )

            // A RESPONSE_CODE of 0 means the query succeeded; any other code leaves the prices
            // untouched.
            val response = getSubsSkuDetails.getInt("RESPONSE_CODE")
            if (response == 0) {
                val responseList =
                    getSubsSkuDetails.getStringArrayList("DETAILS_LIST")
                for (inAppPurchaseData in responseList!!) {
                    var `object` = JSONObject(inAppPurchaseData)
                    if (`object`.getString("productId") == "sku.tod.monthly") {
                        val price = `object`.getString("price_amount_micros")
                        // Integer division drops the fraction, so 4990000 micros becomes 4; the
                        // label is the first whitespace-separated token of the formatted price,
                        // then that number, then /mo.
                        val priceDouble = price.toLong() / 1000000
                        skuPriceList.put(
                            "sku.tod.monthly",
                            `object`.getString("price").split("\\s".toRegex())[0] + priceDouble.toString() + "/mo"
                        )
                    }
                    if (`object`.getString("productId") == "sku.tod.yearly") {
                        val price = `object`.getString("price_amount_micros")
                        // yearly price shown as a monthly amount
                        val priceDouble = price.toLong() / (1000000 * 12)
                        // For example, 59990000 micros divided by 12000000 gives 4, truncated the
                        // same way as the monthly price.
                        skuPriceList.put(
                            "sku.tod.yearly",
                            `object`.getString("price").split("\\s".toRegex())[0] + priceDouble.toString() + "/mo"
                        )
                    }
                    if (`object`.getString("productId") == "sku.tod.onetime") {
                        val price = `object`.getString("price_amount_micros")
                        val priceDouble = price.toLong() / 1000000
                        skuPriceList.put(
                            "sku.tod.onetime",
                            `object`.getString("price").split("\\s".toRegex())[0] + priceDouble.toString()
                        )
                    } else {
                        // query the other product type as well
                        getSKUprice(!subs)
                    }
                    // Labels are refreshed after each product in the list rather than once at the
                    // end.
                    updatePrices()
                }
            }

        } catch (e: RemoteException) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Also runs after a caught RemoteException or JSONException, since both handlers only log.
        hideProgressDialog()

    }

    fun updatePrices() {
        txtMonthlyPrice.text = skuPriceList["sku.tod.monthly"]
        txtYearlyPrice.text = skuPriceList["sku.tod.yearly"]
        txtOneTimePrice.text = skuPriceList["sku.tod.onetime"]
    }

    /**
     * When offline, shows a non-cancelable dialog whose Ok button closes the whole activity. When
     * online, launches the plan as a one-time or subscription purchase, and any exception during
     * the launch is logged and reported with a toast.
     */
    private fun purchasePlan(activePlan: String) {

        if (!ConnectivityReceiver.isConnected()) {
            val builder = AlertDialog.Builder(context)
            builder.setMessage("Please check your internet connection.")
                .setTitle("Internet Connection").setCancelable(false)
                .setPositiveButton("Ok") { dialog, id -> this@SalesPageManagerActivity.finish() }
            val dialog = builder.show()

        } else {
            try {

                // With a null mHelper, the safe calls make this and both launch calls no-ops, so
                // nothing is launched.
                mHelper?.flagEndAsync()

                if (activePlan == "sku.tod.onetime") {

                    // Both flows use the same request code 10001 and the same finished listener.
                    mHelper?.launchPurchaseFlow(
                        this,
                        activePlan,
                        10001,
                        mPurchaseFinishedListener,
                        ""
                    )
                } else {
                    mHelper?.launchSubscriptionPurchaseFlow(
                        this,
                        activePlan,
                        10001,
                        mPurchaseFinishedListener,
                        ""
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()

                toast("Something went wrong. Please try again after some time.")

            }
        }
    }

    /**
     * Handles the outcome of both purchase flows and does nothing if mHelper is already null. On
     * failure it only hides the progress dialog, except that an already-owned result carrying a
     * purchase still marks the user premium. On success it marks the user premium, sets
     * activePlanType for the three known SKUs and finishes the activity.
     */
    var mPurchaseFinishedListener: IabHelper.OnIabPurchaseFinishedListener = object :
        IabHelper.OnIabPurchaseFinishedListener {
        override fun onIabPurchaseFinished(result: IabResult, purchase: Purchase?) {
            Log.d(TAG, "Purchase finished: $result, purchase: $purchase")
            if (mHelper == null) return
            if (result.isFailure) {
                // 7: item already owned
                if (result.response == 7 && purchase != null) {
                    AdsBaseActivity.isPremiumUser = true
                    if (purchase.sku == "sku.tod.monthly" || purchase.sku == "sku.tod.yearly" || purchase.sku == "sku.tod.onetime") {
                        activePlanType = "proVersion"
                    }
                }
                hideProgressDialog()
                return
            } else {
                AdsBaseActivity.isPremiumUser = true
                if (purchase == null) throw NullPointerException()

                if (purchase?.sku == "sku.tod.monthly" || purchase?.sku == "sku.tod.yearly" || purchase?.sku == "sku.tod.onetime") {
                    activePlanType = "proVersion"
                    toast("You are successfully subscribed to plan " + activePlanType)
                }

                finish()
                hideProgressDialog()
            }
        }
    };

    /**
     * Inflates one row_terms_condition row per string from generateTermsResources into
     * termsInflator; an empty list adds nothing but still sets generated.
     */
    private fun generateView() {
        if (generated) return
        var termList = generateTermsResources()

        for (i in 0..termList.size - 1) {
            var termsView =
                LayoutInflater.from(context).inflate(R.layout.row_terms_condition, null)
            termsView.findViewById<TextView>(R.id.txtDetail)
                .setText(termList.get(i))
            termsInflator.addView(termsView)
        }
        generated = true
    }

    /**
     * Results that mHelper handles are consumed by it, and unhandled ones go to the superclass;
     * with mHelper null, even the superclass call is skipped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (mHelper == null) return

        if (!mHelper!!.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.")
        }
    }
}
