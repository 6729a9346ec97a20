/*
 * Shows a sales screen with a list of terms and starts a monthly subscription through the billing
 * helper. The subscribe button runs purchasePlan, which launches the flow on mHelper. The result
 * comes back through onActivityResult to mHelper and then to mPurchaseFinishedListener, which sets
 * the premium state and plan type and then closes the screen.
 */
package com.renlarix.main

import android.content.Intent
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.renlarix.IAButil.IabHelper
import com.renlarix.R
import com.renlarix.utils.ConnectivityReceiver

import kotlinx.android.synthetic.main.activity_salespage2.*

class SalesPage2 : BaseActivity(){

    // Set once the terms rows are added, so a repeated generateView call adds no duplicate rows.
    var generated : Boolean = false
    override fun setContentView(): Int {
        return R.layout.activity_salespage2
    }

    override fun init() {
        checkUserMembershipStatus(null)
        generateView()
    }
    override fun getInternetErrorView(): View {
        return View(context)
    }

    override fun buttonClicks() {

        btnSubscribe.setOnClickListener {
            purchasePlan("sku.tod.monthly")
        }

        imageView2.setOnClickListener {

        }

    }

    private fun purchasePlan(productId: String) {
        // With no connection no purchase starts, and the dialog can't be cancelled: its Ok button
        // closes the whole screen.
        if (! ConnectivityReceiver.isConnected()) {
            AlertDialog
                    .Builder(context)
                    .setMessage("Please check your internet connection.")
                    .setTitle("Internet Connection")
                    .setCancelable(false)
                    .setPositiveButton("Ok", { dialog, id -> finish() }).show()

            return
        }


        try {
            // Both helper calls are skipped when mHelper is null, so the button then does nothing.
            mHelper?.flagEndAsync()

            // The request code 10001 comes back through onActivityResult, which hands it to
            // mHelper.
            mHelper?.launchSubscriptionPurchaseFlow(this, productId, 10001,
                    mPurchaseFinishedListener, "")

        } catch (e: Exception) {
            e.printStackTrace()
            toast("Something went wrong. Please try again after some time.")
        }

    }
    var mPurchaseFinishedListener: IabHelper.OnIabPurchaseFinishedListener = IabHelper.OnIabPurchaseFinishedListener { result, purchase ->
        Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase)

        // if we were disposed of in the meantime, quit.
        if (mHelper == null) return@OnIabPurchaseFinishedListener

        if (result.isFailure) {

            // A failure with response 7 and a non-null purchase still marks the user premium, but
            // this path calls neither changeUserType nor finish. Any other failure only hides the
            // progress dialog.
            if (result.response == 7) {
                if (null != purchase) {

                    isPremiumUser = true
                    if (purchase.sku == "sku.tod.monthly" || purchase.sku == "sku.tod.yearly" || purchase.sku == "sku.tod.onetime" || purchase.sku == "sku.tod.onetime.2018") {
                        activePlanType = "proVersion"

                    }

                }

            }
            hideProgressDialog()
            return@OnIabPurchaseFinishedListener
        }
        isPremiumUser = true

        // Only the four listed SKUs set proVersion and show the toast. Any other SKU keeps the
        // premium flag but leaves activePlanType as it was.
        if (purchase!!.sku == "sku.tod.monthly" || purchase.sku == "sku.tod.yearly" || purchase.sku == "sku.tod.onetime" || purchase.sku == "sku.tod.onetime.2018") {
            activePlanType = "proVersion"
            toast("You are successfully subscribed to plan $activePlanType")
        }
        changeUserType(isPremiumUser)
        finish()
        hideProgressDialog()

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // With no helper the result is dropped and not even passed to super.
        if (mHelper == null) return
        // Pass on the activity result to the helper for handling
        if (!mHelper!!.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the billing helper, so pass it on
            super.onActivityResult(requestCode, resultCode, data)
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.")
        }
    }

    private fun generateView() {
        if (generated)
            return

        // Each terms resource id becomes one row_terms_condition row whose txtDetail shows that
        // text.
        for (id in generateTermsResources())
        {
            val row=LayoutInflater.from(context).inflate(R.layout.row_terms_condition,null)
            val textView =row.findViewById<TextView>(R.id.txtDetail)
            textView.setText((id))
            termsInflator.addView(row)
        }

        generated=true

    }

    override fun hideProgressBar() {

    }
}
