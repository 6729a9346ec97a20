/*
 * Screens extend this class and fill in its abstract hooks. onCreate sets the layout the subclass
 * names, opens the database and animations, then calls init and buttonClicks in that order;
 * onResume shows the internet error view when offline. The class builds the content server client
 * from a stored base URL, shows rewarded videos and unlock dialogs, and decides membership either
 * from the Play billing helper or from the Amazon purchasing listener. Either way setMembership
 * writes the result to the static flag, the plan type and the preferences, then broadcasts so
 * screens can redraw.
 */
package com.renlarix.main

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.Toast
import com.amazon.device.iap.PurchasingListener
import com.amazon.device.iap.PurchasingService
import com.amazon.device.iap.model.PurchaseResponse
import com.amazon.device.iap.model.PurchaseUpdatesResponse
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.renlarix.AdsManagement.AdsBaseActivity
import com.renlarix.IAButil.IabHelper
import com.renlarix.R
import com.renlarix.WebService.ServiceInterface
import com.renlarix.data.RoomDBHelper
import com.renlarix.utils.Appheart
import com.renlarix.utils.ConnectivityReceiver
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Base of every screen: the layout, database and animations, navigation, the content server,
 * rewarded ads, the subscription terms and the user's membership.
 */
abstract class BaseActivity : AdsBaseActivity() {

    /**
     * Returns the layout resource id; onCreate passes it to the platform's setContentView(int)
     * overload of the same name.
     */
    abstract fun setContentView(): Int
    abstract fun init()
    abstract fun buttonClicks()
    abstract fun hideProgressBar()
    abstract fun getInternetErrorView(): View

    /**
     * Called once a membership check or an Amazon purchase has ended.
     */
    interface PurchaseListner {
        fun onFinishLoading()
    }

    interface ShowRewardAds {
        fun onShow()
        fun onCancel()
    }

    interface RewardAdListener {
        fun onCompleted()
        fun onAdClosed()
    }

    interface UnlockedClick {
        fun onDone()
    }

    val context: Context
        get() = this
    val TAG: String = javaClass.simpleName
    lateinit var bundle: Bundle
    lateinit var dbHelper: RoomDBHelper
    lateinit var slideUp: Animation
    lateinit var slideDown: Animation

    var mHelper: IabHelper? = null
    /**
     * Null until the setup in checkUserMembershipStatus succeeds, and null again after onDestroy
     * disposes the helper.
     */
    val mService get() = mHelper?.service
    var activePlanType: String = Appheart.none
    var skuPriceList = HashMap<String, String>()
    private var purchaseListner: PurchaseListner? = null
    /**
     * Kept per purchase call so that onPurchaseResponse, which runs later, knows whether to show
     * the already-subscribed toast.
     */
    private var showAmazonDialog = false
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout, database and animations are ready before the subclass's init and
        // buttonClicks run, so those hooks can use them.
        setContentView(setContentView())
        dbHelper = RoomDBHelper.getInstance(this)
        slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up)
        slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down)
        init()
        buttonClicks()
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so returning to the screen after reconnecting hides the error
        // view.
        getInternetErrorView().visibility = if (ConnectivityReceiver.isConnected()) View.GONE else View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        // The helper is disposed so its service binding does not outlive the activity; the
        // progress dialog is dismissed too.
        mHelper?.dispose()
        mHelper = null
        hideProgressDialog()
    }

    fun go(cls: Class<*>) {
        startActivity(Intent(this, cls))
    }

    fun goWithFinish(cls: Class<*>) {
        go(cls)
        finish()
    }

    fun goWithDelay(cls: Class<*>, bundle: Bundle) {
        // The whole bundle travels as one extra under Appheart.BUNDLE_DATA, and the start happens
        // NAVIGATION_DELAY_MS (300 ms) later.
        Handler().postDelayed({ startActivity(Intent(this, cls).putExtra(Appheart.BUNDLE_DATA, bundle)) }, NAVIGATION_DELAY_MS)
    }

    fun finishWithDelay() {
        Handler().postDelayed({ finish() }, NAVIGATION_DELAY_MS)
    }

    fun toast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    fun highLight(msg: String) {
        Log.d(TAG, msg)
    }

    fun showProgressDialog() {
        // A finishing activity can't show a dialog, so the call is skipped. One dialog is reused
        // and is not cancellable, so only hideProgressDialog closes it.
        if (isFinishing) return
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
            progressDialog!!.setCancelable(false)
        }
        if (!progressDialog!!.isShowing) progressDialog!!.show()
    }

    fun hideProgressDialog() {
        progressDialog?.dismiss()
    }

    /** The content server's client; its base URL is the setting under BASE_URL_KEY. */
    fun callWS(): ServiceInterface? {
        // A new OkHttp client and Retrofit instance are built on every call, with
        // Appheart.HTTP_TIMEOUT seconds for connect, read and write. The base URL is read at call
        // time, so a changed setting takes effect on the next call. A builder failure, such as a
        // malformed base URL, is printed and null is returned, so callers must check for null.
        return try {
            val client = OkHttpClient.Builder()
                    .connectTimeout(Appheart.HTTP_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(Appheart.HTTP_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(Appheart.HTTP_TIMEOUT, TimeUnit.SECONDS)
                    .build()
            Retrofit.Builder()
                    .baseUrl(prefs.getStringDetail(BASE_URL_KEY, Appheart.APP_BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build()
                    .create(ServiceInterface::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun refreshAdView(adsView: ViewGroup) {
        // Old views are removed first, so the container holds only the one from showAds.
        adsView.removeAllViews()
        adsView.addView(showAds())
    }

    fun showRewardAdsConfirmation(categoryName: String, listener: ShowRewardAds) {
        AlertDialog.Builder(this)
                .setTitle(getString(R.string.unlock_title, categoryName))
                .setMessage(R.string.unlock_message)
                .setCancelable(false)
                .setPositiveButton(R.string.watch_video) { _, _ -> listener.onShow() }
                .setNegativeButton(R.string.cancel) { _, _ -> listener.onCancel() }
                .show()
    }

    fun loadRewardVideoAds(listener: RewardAdListener) {
        showProgressDialog()
        // The progress dialog stays up until the ad loads or fails. The shared rewarded instance
        // gets a new listener on each call, and the rewarded flag keeps an ad that already paid
        // out from also reporting onAdClosed when it closes.
        val rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        rewardedVideoAd.setRewardedVideoAdListener(object : RewardedVideoAdListener {
            var rewarded = false

            override fun onRewardedVideoAdLoaded() {
                hideProgressDialog()
                rewardedVideoAd.show()
            }

            override fun onRewarded(reward: RewardItem) {
                rewarded = true
                listener.onCompleted()
            }

            override fun onRewardedVideoAdClosed() {
                if (!rewarded) listener.onAdClosed()
            }

            // A load failure is reported as a close, so the caller treats it as no reward.
            override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
                hideProgressDialog()
                listener.onAdClosed()
            }
        })
        // Loading starts only after the listener is set, so no load event is missed.
        rewardedVideoAd.loadAd(Appheart.RewardAdID, AdRequest.Builder().build())
    }

    fun dialogUnlockedCategory(categoryName: String, listener: UnlockedClick) {
        AlertDialog.Builder(this)
                .setTitle(R.string.unlocked_title)
                .setMessage(getString(R.string.unlocked_message, categoryName))
                .setCancelable(false)
                .setPositiveButton(R.string.play) { _, _ -> listener.onDone() }
                .show()
    }

    /**
     * Resource ids of the five subscription-terms paragraphs, in the order they are shown.
     */
    fun generateTermsResources(): IntArray = intArrayOf(R.string.terms_payment, R.string.terms_renewal,
            R.string.terms_charge, R.string.terms_manage, R.string.terms_trial)

    /** Adds the privacy-policy and terms-of-use rows after the terms; each opens its page. */
    fun attachPrivacyLinks(layout: ViewGroup) {
        // Each row is inflated with the layout as its parent for layout params, then attached by
        // addView; the URL string is read from resources when the row is clicked.
        for ((title, url) in arrayOf(R.string.privacy_policy to R.string.privacy_policy_url,
                R.string.terms_of_use to R.string.terms_of_use_url)) {
            val row = LayoutInflater.from(this).inflate(R.layout.row_terms_condition, layout, false) as TextView
            row.setText(title)
            row.setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(url)))) }
            layout.addView(row)
        }
    }

    fun setPurchaseListner(listener: PurchaseListner?) {
        purchaseListner = listener
    }

    /** Asks the store what the user owns, then calls the listener, also when billing is unavailable. */
    fun checkUserMembershipStatus(listener: PurchaseListner?) {
        // Any previous helper is disposed before the new one replaces it, so at most one binding
        // is held. The listener runs in the setup callback after membership is set, or directly if
        // setup fails. On a setup failure or a query exception, membership is left as it was.
        val helper = IabHelper(this)
        mHelper?.dispose()
        mHelper = helper
        helper.startSetup { result ->
            if (result.isSuccess) {
                try {
                    // Owned one-time items and subscriptions are joined, and any premium SKU in
                    // either makes the user premium. For example, only SKU_YEARLY among
                    // subscriptions gives true, and an empty list gives false.
                    val owned = helper.queryPurchases(IabHelper.ITEM_TYPE_INAPP) + helper.queryPurchases(IabHelper.ITEM_TYPE_SUBS)
                    setMembership(owned.any { it.sku in PREMIUM_SKUS })
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            listener?.onFinishLoading()
        }
    }

    /**
     * The value is stored under Appheart.isProUser, which ApplicationClass reads back into the
     * static flag at the next launch; the broadcast lets open screens react now.
     */
    fun changeUserType(premium: Boolean) {
        prefs.setBooleanDetail(Appheart.isProUser, premium)
        sendBroadcast(Intent(Appheart.UI_BROADCAST))
    }

    private fun setMembership(premium: Boolean) {
        isPremiumUser = premium
        activePlanType = if (premium) Appheart.proVersion else Appheart.none
        changeUserType(premium)
    }

    /**
     * Anything not installed by the Amazon store counts as the Play edition, including sideloaded
     * installs whose installer is null.
     */
    fun isPlayStoreEdition(): Boolean = packageManager.getInstallerPackageName(packageName) != AMAZON_APPSTORE

    /**
     * Registers the listener and asks for the user's receipts; with true, the full receipt history
     * is returned rather than only changes since the last request. The answer arrives in
     * onPurchaseUpdatesResponse.
     */
    fun initiateAmazonPurchase() {
        PurchasingService.registerListener(applicationContext, amazonListener)
        PurchasingService.getPurchaseUpdates(true)
    }

    /**
     * Starts an Amazon purchase of the monthly SKU; the outcome arrives in onPurchaseResponse.
     */
    fun checkAmazonSubscription(showDialog: Boolean) {
        showAmazonDialog = showDialog
        PurchasingService.registerListener(applicationContext, amazonListener)
        PurchasingService.purchase(Appheart.SKU_MONTHLY)
    }

    private val amazonListener = object : PurchasingListener {
        override fun onPurchaseUpdatesResponse(response: PurchaseUpdatesResponse) {
            // The user is premium when any receipt that is not cancelled carries a premium SKU; an
            // empty receipt list makes the user non-premium.
            setMembership(response.receipts.any { !it.isCanceled && it.sku in PREMIUM_SKUS })
            purchaseListner?.onFinishLoading()
        }

        override fun onPurchaseResponse(response: PurchaseResponse) {
            hideProgressDialog()
            // Only SUCCESSFUL and ALREADY_PURCHASED change membership. For any other status the
            // function returns before purchaseListner is called, though the progress dialog has
            // already been hidden.
            when (response.requestStatus) {
                PurchaseResponse.RequestStatus.SUCCESSFUL -> setMembership(true)
                PurchaseResponse.RequestStatus.ALREADY_PURCHASED -> {
                    setMembership(true)
                    if (showAmazonDialog) toast(getString(R.string.already_subscribed))
                }
                else -> return
            }
            purchaseListner?.onFinishLoading()
        }
    }

    companion object {
        /** The setting that holds the content server's base URL; unset, Appheart.APP_BASE_URL. */
        const val BASE_URL_KEY = "baseUrl"
        /**
         * Delay in milliseconds used by goWithDelay and finishWithDelay.
         */
        const val NAVIGATION_DELAY_MS = 300L
        /**
         * Installer package name that marks an install from the Amazon store.
         */
        const val AMAZON_APPSTORE = "com.amazon.venezia"
        /**
         * Any one of these SKUs grants premium, whether it comes from Play or from Amazon.
         */
        val PREMIUM_SKUS = arrayOf(Appheart.SKU_MONTHLY, Appheart.SKU_YEARLY, Appheart.SKU_ONETIME, Appheart.SKU_ONETIME_2018)
    }
}
