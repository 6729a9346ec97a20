/*
 * Shows a list of quiz categories that is cached in a local database, refreshes it from a web
 * service, and controls which categories a non-premium user may open. init builds the adapter over
 * the shared categories list, starts an update check, sets up ads, and then either loads the
 * cached categories or fetches them. The network callbacks write to the database, and
 * generateCategories reloads the list from there, so the screen always shows what is stored. Taps
 * come back through onClickRecycler, which opens DashboardActivity with the category name under
 * "CATEGORY_TYPE", asks for a rating, offers a rewarded video, or sends the user to SalesPage3.
 * onResume and a "UI_CHANGE" broadcast both call uiChange, which switches the logo and refreshes
 * the ads to match premium status.
 */
package com.renlarix.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.provider.Settings
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeContentAd
import com.google.android.gms.ads.formats.NativeContentAdView
import com.renlarix.Adapters.CategoryAdapter
import com.renlarix.R
import com.renlarix.data.CategoryBean
import com.renlarix.data.QuestionsBean
import com.renlarix.data.UpdateBean
import com.renlarix.utils.ConnectivityReceiver
import com.renlarix.utils.RecyclerViewClick

import kotlinx.android.synthetic.main.activity_introscreen.*
import kotlinx.android.synthetic.main.activity_introscreen.view.*
import kotlinx.android.synthetic.main.dialog_exit.view.*
import kotlinx.android.synthetic.main.row_terms_condition.view.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class IntroScreenActivity : BaseActivity(), RecyclerViewClick {
    lateinit var adapter: CategoryAdapter
    /**
     * The adapter holds this same instance, so generateCategories clears and refills it in place
     * instead of assigning a new list.
     */
    var categories = ArrayList<CategoryBean>()
    /**
     * Set once generateView has inflated the terms rows, so that showing the panel again does not
     * add the rows twice.
     */
    var generated = false
    /**
     * Kept so that onExitDialog can tell whether a dialog is already on screen.
     */
    var exitDialog: AlertDialog? = null
    lateinit var uiChangeReceiver: BroadcastReceiver
    override fun init() {
        // Passing this as the RecyclerViewClick sends row taps back to onClickRecycler.
        adapter = CategoryAdapter(context, categories, this)
        categoryRecyler.layoutManager = LinearLayoutManager(context)
        categoryRecyler.adapter = adapter
        // The update check runs regardless of the cache and calls fetchCategories and
        // fetchQuestions itself when the server reports new content.
        checkUpdates()
        initAdSettings()
        // A non-empty category table is shown at once. Otherwise fetchCategories calls
        // generateCategories after it inserts the server's list.
        if (dbHelper.categoryDao().getAllCategories().isNotEmpty())
            generateCategories()
        else
            fetchCategories()

        uiChangeReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Only the "UI_CHANGE" action is handled, for example after a purchase changes
                // premium status.
                if (intent != null && intent.action != null && intent.action == "UI_CHANGE") {
                    uiChange()
                    highLight("Broadcast Received")
                }
            }

        }
        val filter = IntentFilter("UI_CHANGE")
        registerReceiver(uiChangeReceiver, filter)
    }

    override fun getInternetErrorView(): View = noInternetConnectionView

    override fun setContentView(): Int = R.layout.activity_introscreen
    override fun onResume() {
        super.onResume()
        uiChange()
    }

    /**
     * For non-premium users the logo becomes a pro banner that opens SalesPage3. For premium users
     * the normal logo returns, and the adapter redraws so that rows show as unlocked. Any
     * exception is printed and then ignored.
     */
    fun uiChange() {
        try {
            refreshAdView(adsView)
            if (!isPremiumUser) {
                imgLogo.setImageResource(R.drawable.pro_banner)
                imgLogo.setOnClickListener {
                    go(SalesPage3::class.java)
                }
            } else {
                adapter.notifyDataSetChanged()
                imgLogo.setImageResource(R.drawable.intro_logo)
                // An empty listener replaces the banner's listener, so tapping the premium logo
                // does nothing.
                imgLogo.setOnClickListener {
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onStop() {
        super.onStop()
        try {
            // The guard covers onStop running before init has assigned the receiver.
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, for example on a second onStop, and the empty catch absorbs it.
            if (this::uiChangeReceiver.isInitialized) {
                unregisterReceiver(uiChangeReceiver)
            }

        } catch (e: Exception) {

        }
    }

    override fun buttonClicks() {
        // The info text and the panel's close button both call the same toggle, so either one can
        // open the panel or close it.
        txtSubscriptionInfo.setOnClickListener {
            toggleSubscriptionView()
        }
        laySubscription.btnClose.setOnClickListener {
            toggleSubscriptionView()
        }
    }

    override fun onClickRecycler(view: View, position: Int) {
        // Premium users open any category directly. For everyone else, position 1 goes through the
        // rating rule, rows with categoryUnlocked other than 1 go through the reward video, and
        // unlocked rows open directly.
        if (isPremiumUser) {
            bundle = Bundle()
            bundle.putString("CATEGORY_TYPE", categories[position].categoryName)
            goWithDelay(DashboardActivity::class.java, bundle)
        } else {
            val categoryUnlocked = categories[position].categoryUnlocked
            if (position == 1) {
                // This category is opened by rating the app, unless the rating prompt is turned off
                if (!prefs.getBooleanDetail(HAS_RATE) && setting.fanTurningOffOn[0].fanType != 0) {
                    parseDataOfflineRateTheDialog(object : CheckUserInputForReview {
                        override fun onDone() {
                            bundle = Bundle()
                            bundle.putString("CATEGORY_TYPE", categories[position].categoryName)
                            goWithDelay(DashboardActivity::class.java, bundle)
                        }

                        override fun onCancel() {
                            go(SalesPage3::class.java)
                        }
                    })
                    // Returning here stops the direct navigation below while the rating dialog
                    // decides where to go.
                    return
                }
                // Reached when the user has already rated (HAS_RATE is true) or the prompt is off
                // (fanType 0), so the category opens without a dialog.
                bundle = Bundle()
                bundle.putString("CATEGORY_TYPE", categories[position].categoryName)
                goWithDelay(DashboardActivity::class.java, bundle)
            } else if (categoryUnlocked != 1) {
                // With no connection a reward video cannot load, so the user is sent straight to
                // SalesPage3.
                if (ConnectivityReceiver.isConnected()) {
                    showRewardAdsConfirmation(categories[position].categoryName!!, object : ShowRewardAds {
                        override fun onShow() {
                            loadRewardVideoAds(object : RewardAdListener {
                                override fun onCompleted() {
                                    // The unlock is written both to the in-memory row and to the
                                    // database, so it survives a reload through generateCategories
                                    // and a restart.
                                    categories[position].categoryUnlocked = 1
                                    dbHelper.categoryDao().unlockCategory(categories[position])
                                    adapter.notifyDataSetChanged()
                                    // The reward callback can arrive after the activity is gone,
                                    // and a dialog cannot attach to a destroyed activity's window.
                                    if (!isDestroyed)
                                        dialogUnlockedCategory(categories[position].categoryName!!, object : UnlockedClick {
                                            override fun onDone() {
                                                bundle = Bundle()
                                                bundle.putString("CATEGORY_TYPE", categories[position].categoryName!!)
                                                goWithDelay(DashboardActivity::class.java, bundle)
                                            }
                                        })
                                }

                                override fun onAdClosed() {
                                    goWithDelay(SalesPage3::class.java, Bundle())
                                }
                            })
                        }

                        override fun onCancel() {
                            goWithDelay(SalesPage3::class.java, Bundle())
                        }
                    })
                } else {
                    go(SalesPage3::class.java)
                }
            } else {
                bundle = Bundle()
                bundle.putString("CATEGORY_TYPE", categories[position].categoryName)
                goWithDelay(DashboardActivity::class.java, bundle)
            }
        }
    }

    override fun onBackPressed() {
        // Back closes the subscription panel first, and only asks about exiting when the panel is
        // hidden.
        if (laySubscription.visibility == View.VISIBLE)
            toggleSubscriptionView()
        else
            onExitDialog()
    }

    override fun hideProgressBar() {
        progressBarView.visibility = View.GONE
    }

    override fun onDataCheck() {
        hideProgressBar()
    }

    /**
     * Rows are reread from the database rather than taken from a response. If the question table
     * is empty this also starts fetchQuestions, for example on a first run right after the
     * categories arrive.
     */
    fun generateCategories() {
        categories.clear()
        categories.addAll(dbHelper.categoryDao().getAllCategories())
        adapter.notifyDataSetChanged()
        if (dbHelper.questionDao().getAllQuestions().size <= 0)
            fetchQuestions()
    }

    fun toggleSubscriptionView() {
        if (laySubscription.visibility == View.VISIBLE) {
            // The panel stays visible while it slides down and becomes GONE only in
            // onAnimationEnd. On the show path it becomes VISIBLE at once, and the slide-up
            // animation plays over it.
            laySubscription.startAnimation(slideDown)
            slideDown.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(p0: Animation?) {
                    laySubscription.visibility = View.GONE
                }

                override fun onAnimationRepeat(p0: Animation?) {
                }

                override fun onAnimationStart(p0: Animation?) {
                }

            })
        } else {
            laySubscription.startAnimation(slideUp)
            laySubscription.visibility = View.VISIBLE
            generateView()
        }
    }

    private fun generateView() {
        if (generated)
            return
        val titles = generateTermsResources()
        // One row_terms_condition view is inflated for each title, and attachPrivacyLinks then
        // runs on the same container.
        for (i in 0 until titles.size) {
            val inflatorView = LayoutInflater.from(context).inflate(R.layout.row_terms_condition, null)
            inflatorView.txtDetail.setText(titles[i])
            laySubscription.termsInflator.addView(inflatorView)
        }
        attachPrivacyLinks(laySubscription.termsInflator)
        generated = true

    }

    fun fetchQuestions() {
        // The progress dialog is hidden in both onResponse and onFailure. If callWS returns null,
        // the safe calls skip the request.
        showProgressDialog()
        val ws = callWS()
        ws?.fetchQuestions()?.enqueue(object : Callback<List<QuestionsBean>> {
            override fun onResponse(call: Call<List<QuestionsBean>>?, response: Response<List<QuestionsBean>>?) {
                try {
                    if (response != null) {
                        if (response.body() != null) {
                            // The body is inserted as it arrives. An exception from the insert is
                            // printed and shown as a toast.
                            dbHelper.questionDao().insertQuestions(response.body()!!)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    toast("Something went wrong. Please restart the app.")
                }
                // Hidden after every answer, also an error status or a failed insert.
                hideProgressDialog()
            }

            override fun onFailure(call: Call<List<QuestionsBean>>?, t: Throwable?) {
                print("Error : ----------> " + t)
                hideProgressDialog()
            }
        })


    }

    fun fetchCategories() {
        val ws = callWS()
        ws?.fetchCategories()?.enqueue(object : Callback<List<CategoryBean>> {
            override fun onResponse(call: Call<List<CategoryBean>>?, response: Response<List<CategoryBean>>?) {
                if (response != null) {
                    if (response.body() != null) {
                        try {
                            // This local categories is the response list and hides the field of
                            // the same name. The field is refilled later by generateCategories.
                            val categories = response.body()
                            // The first two categories start unlocked
                            for (cat in categories!!.withIndex()) {
                                // Indexes 0 and 1 are set to 1 before the insert. In a list of
                                // five, the first two are unlocked and the other three keep the
                                // server's value.
                                if (cat.index < 2)
                                    cat.value.categoryUnlocked = 1
                            }
                            dbHelper.categoryDao().insertsAllCategories(categories)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            toast("Something went wrong. Please restart the app.")
                        }

                        // This runs even if the insert threw, so the list shows whatever the
                        // database holds. A null response or a null body skips it, and the list
                        // stays as it is.
                        generateCategories()
                    }
                }
            }

            override fun onFailure(call: Call<List<CategoryBean>>?, t: Throwable?) {
                // A failed request is only printed. No retry or message follows.
                print("Error : ----------> " + t)
            }
        })


    }

    fun checkUpdates() {
        val params = HashMap<String, String>()
        // The request identifies the device by its ANDROID_ID, with appType "1" and PLATFORM_TYPE.
        params.put("deviceId", Settings.Secure.getString(this.contentResolver, Settings.Secure.ANDROID_ID))
        params.put("appType", "1")
        params.put("deviceType", PLATFORM_TYPE)
        val ws = callWS()
        ws?.checkQuestionsUpdate(params)?.enqueue(object : Callback<UpdateBean> {
            override fun onResponse(call: Call<UpdateBean>?, response: Response<UpdateBean>?) {
                try {
                    print("IsUpdate : --------> " + response?.body()?.isUpdate)
                    // Only the string "1" triggers both fetches. A null response or body makes the
                    // !! throw, and the catch prints it, so nothing is fetched.
                    if (response?.body()?.isUpdate?.equals("1")!!) {
                        fetchCategories()
                        fetchQuestions()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onFailure(call: Call<UpdateBean>?, t: Throwable?) {
                print("Exception in Updates")
                t?.printStackTrace()
            }
        })
    }

    fun onExitDialog() {
        // An exit dialog that is already showing is left alone instead of being stacked with a
        // second one.
        if (exitDialog != null)
            if (exitDialog?.isShowing!!)
                return
        val layExit = LayoutInflater.from(context).inflate(R.layout.dialog_exit, null)
        exitDialog = AlertDialog.Builder(context)
                .setView(layExit)
                .create()
        // Turning off cancel means only the Exit and Cancel buttons can close the dialog.
        exitDialog?.setCancelable(false)
        if (isPremiumUser) {
            layExit.layNativeAds.visibility = View.GONE
        } else {
            // Non-premium users get a native content ad. When it loads, it replaces any views
            // already in adNativeAds.
            val adLoader = AdLoader.Builder(context, resources.getString(R.string.unit_id_native))
            adLoader.forContentAd { ad ->
                val adView = LayoutInflater.from(context).inflate(R.layout.custom_ad_content, null) as NativeContentAdView
                populateContentAdView(ad, adView)
                layExit.adNativeAds.removeAllViews()
                layExit.adNativeAds.addView(adView)
            }

            val adLoader1 = adLoader.withAdListener(object : AdListener() {

            }).build()

            adLoader1.loadAd(AdRequest.Builder().build())
        }

        layExit.btnExit.setOnClickListener {
            // finish closes only this activity.
            finish()
        }
        layExit.btnCancel.setOnClickListener {
            exitDialog?.dismiss()
        }
        exitDialog?.show()

    }

    /**
     * Finds each asset view in the custom layout and registers it on the NativeContentAdView, then
     * fills in the text, the first image if there is one, and the logo. setNativeAd comes last,
     * once every asset view is set. A missing logo makes its view INVISIBLE, so it keeps its space
     * in the layout.
     */
    private fun populateContentAdView(nativeContentAd: NativeContentAd,
                                      adView: NativeContentAdView) {
        adView.headlineView = adView.findViewById(R.id.contentad_headline)
        adView.imageView = adView.findViewById(R.id.contentad_image)
        adView.bodyView = adView.findViewById(R.id.contentad_body)
        adView.callToActionView = adView.findViewById(R.id.contentad_call_to_action)
        adView.logoView = adView.findViewById(R.id.contentad_logo)
        adView.advertiserView = adView.findViewById(R.id.contentad_advertiser)

        (adView.headlineView as TextView).setText(nativeContentAd.headline)
        (adView.bodyView as TextView).setText(nativeContentAd.body)
        (adView.callToActionView as TextView).setText(nativeContentAd.callToAction)
        (adView.advertiserView as TextView).setText(nativeContentAd.advertiser)

        val images = nativeContentAd.images

        if (images.size > 0) {
            (adView.imageView as ImageView).setImageDrawable(images[0].drawable)
        }

        val logo = nativeContentAd.logo
        if (logo == null) {
            adView.logoView.visibility = View.INVISIBLE
        } else {
            (adView.logoView as ImageView).setImageDrawable(logo.drawable)
            adView.logoView.visibility = View.VISIBLE
        }

        adView.setNativeAd(nativeContentAd)
    }


}
