/*
 * Shows an animated sales screen with a trial button and a subscription panel that holds terms and
 * privacy links. In init, the non-Play edition first registers a listener that closes the screen
 * once loading finds a premium user, then starts initiateAmazonPurchase. init then starts the
 * background fade and a looping mockup animation. The trial button either launches the Play
 * billing flow through purchasePlan or calls checkAmazonSubscription. The Play result passes
 * through onActivityResult to mHelper and then to mPurchaseFinishedListener, which updates the
 * premium state and closes the screen.
 */
package com.renlarix.main

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView

import com.renlarix.AdsManagement.AdsBaseActivity
import com.renlarix.IAButil.IabHelper
import com.renlarix.R
import com.renlarix.utils.ConnectivityReceiver

import kotlinx.android.synthetic.main.activity_salespage3.*
import kotlinx.android.synthetic.main.activity_salespage3.view.*

class SalesPage3 : BaseActivity(){
    override fun hideProgressBar() {

    }

    override fun setContentView(): Int {

        return R.layout.activity_salespage3
    }
    // Taken from rootLay's background in init, which must be an AnimationDrawable or the cast
    // throws.
    lateinit var animationDrawable: AnimationDrawable
    lateinit var slideUpSlow: Animation
    lateinit var slideDownSlow: Animation

    // Guards generateView, which runs every time the panel opens, so the terms rows and privacy
    // links are added once.
    var generated =false

    override fun init() {
        if (!isPlayStoreEdition()) {
            this.setPurchaseListner(object : PurchaseListner {
                override fun onFinishLoading() {
                    // Closes the screen only when loading ends with a premium user; otherwise the
                    // sales page stays open.
                    if(AdsBaseActivity.isPremiumUser)   finish()

                }

            })
            initiateAmazonPurchase()
        }

        animationDrawable = rootLay.background as AnimationDrawable
        // Each background frame fades in and out over 4000 ms.
        animationDrawable.setEnterFadeDuration(4000)
        animationDrawable.setExitFadeDuration(4000)
        animationDrawable.start()
        slideUpSlow = AnimationUtils.loadAnimation(context, R.anim.slide_up_slow)
        slideDownSlow = AnimationUtils.loadAnimation(context, R.anim.slide_down_slow)

        // the mockup image slides up and down in an endless loop
        slideUpSlow.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                imgMockup.startAnimation(slideDownSlow)

            }

            override fun onAnimationStart(animation: Animation?) {

            }


        })
        slideDownSlow.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                imgMockup.startAnimation(slideUpSlow)
            }

            override fun onAnimationStart(animation: Animation?) {

            }


        })

        imgMockup.startAnimation(slideUpSlow)

        animationDrawable.setExitFadeDuration(4000)

        checkUserMembershipStatus(null)

    }

    override fun buttonClicks() {

        txtSubscriptionInfo.setOnClickListener {
            toggleSubscriptionView()
        }

        btnStartTrial.setOnClickListener {
            try{

                // The Play edition launches the monthly purchase; the other edition checks the
                // subscription without a dialog. Any exception here is only logged.
                if(isPlayStoreEdition()) {
                    purchasePlan("sku.tod.monthly")
                }
                else{
                    checkAmazonSubscription(showDialog = false)
                }

            }
            catch (e: Exception){
                e.printStackTrace()
            }
        }

        // The panel's close button uses the same toggle as the info text, so either one opens or
        // hides the panel.
        laySubscription.btnClose.setOnClickListener {
            toggleSubscriptionView()
        }
    }

    fun toggleSubscriptionView()
    {
        // When the panel is visible, it slides down and is hidden only once that animation ends;
        // then the trial button comes back. When it is hidden, it is shown at once while sliding
        // up, and the trial button disappears as the slide starts.
        if(laySubscription.visibility==View.VISIBLE)
        {
            laySubscription.startAnimation(slideDown)
            slideDown.setAnimationListener(object: Animation.AnimationListener{
                override fun onAnimationRepeat(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    laySubscription.visibility=View.GONE
                    btnStartTrial.visibility=View.VISIBLE
                }


                override fun onAnimationStart(animation: Animation?) {

                }


            })

        }

        else{
            laySubscription.startAnimation(slideUp)
            slideUp.setAnimationListener(object: Animation.AnimationListener{
                override fun onAnimationRepeat(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {

                }


                override fun onAnimationStart(animation: Animation?) {
                    btnStartTrial.visibility=View.GONE
                }


            })

            laySubscription.visibility=View.VISIBLE

            // Fills the panel on its first opening only; later openings return at once because of
            // the generated flag.
            generateView()



        }

    }

    private fun generateView() {
        if (generated)
            return

        for (id in generateTermsResources())
        {
            val row=LayoutInflater.from(context).inflate(R.layout.row_terms_condition,null)
            val textView =row.findViewById<TextView>(R.id.txtDetail)
            textView.setText((id))
            laySubscription.termsInflator.addView(row)
        }

        // Runs inside the same generated guard as the terms rows, so the privacy links are
        // attached only once.
        attachPrivacyLinks(laySubscription.termsInflator)



        generated=true


    }

    override fun getInternetErrorView(): View {
        return View(context)
    }

    private fun purchasePlan(productId: String) {
        // With no connection no purchase starts, and the dialog's only button closes the whole
        // screen.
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
            mHelper?.flagEndAsync()

            // The request code 10001 returns through onActivityResult, which hands it to mHelper.
            // Nothing happens when mHelper is null.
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
            // neither changeUserType nor finish runs on this path.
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

        // Only the four listed SKUs set proVersion and show the toast. changeUserType and finish
        // run for any successful SKU.
        if (purchase!!.sku == "sku.tod.monthly" || purchase.sku == "sku.tod.yearly" || purchase.sku == "sku.tod.onetime" || purchase.sku == "sku.tod.onetime.2018") {
            activePlanType = "proVersion"
            toast("You are successfully subscribed to plan $activePlanType")
        }
        changeUserType(isPremiumUser)
        finish()
        hideProgressDialog()

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // With no helper the result is dropped and not passed to super.
        if (mHelper == null) return
        // Pass on the activity result to the helper for handling
        if (!mHelper!!.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the billing helper, so pass it on
            super.onActivityResult(requestCode, resultCode, data)
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.")
        }
    }



}
