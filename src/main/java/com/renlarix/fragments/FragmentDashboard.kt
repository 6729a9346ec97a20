package com.renlarix.fragments

import android.graphics.drawable.Drawable
import android.os.Handler
import android.support.design.widget.FloatingActionButton
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeContentAd
import com.google.android.gms.ads.formats.NativeContentAdView
import com.renlarix.AdsManagement.AdsBaseActivity
import com.renlarix.R
import com.renlarix.data.QuestionsBean
import com.renlarix.main.DashboardActivity
import com.renlarix.utils.ConnectivityReceiver
import net.steamcrafted.materialiconlib.MaterialIconView
import pl.droidsonroids.gif.GifImageView

class FragmentDashboard : BaseFragment() {

    override fun init() {
        // The three line views get rounded backgrounds. line2 uses the dare red, and line1 and
        // line3 are white.
        currentView.findViewById<View>(R.id.line1).background = shaper.roundedRect(currentView.findViewById(R.id.line1), resources.getColor(R.color.white), 5, 0, 0)
        currentView.findViewById<View>(R.id.line2).background = shaper.roundedRect(currentView.findViewById(R.id.line2), resources.getColor(R.color.redDareColor), 5, 0, 0)
        currentView.findViewById<View>(R.id.line3).background = shaper.roundedRect(currentView.findViewById(R.id.line3), resources.getColor(R.color.white), 5, 0, 0)
        loadAds()
    }

    override fun buttonClicks() {
        // The page indexes differ: Dare goes to page 2 and Truth to page 0. mContext must be a
        // DashboardActivity, or the cast throws.
        currentView.findViewById<View>(R.id.bottomLayout).findViewById<FloatingActionButton>(R.id.btnDare).setOnClickListener {
            (mContext as DashboardActivity).changePager(2)
        }

        currentView.findViewById<View>(R.id.bottomLayout).findViewById<FloatingActionButton>(R.id.btnTruth).setOnClickListener {
            (mContext as DashboardActivity).changePager(0)
        }

        currentView.findViewById<MaterialIconView>(R.id.btnHome).setOnClickListener {
            // Closes the hosting activity.
            activity.finish()
        }

        currentView.findViewById<View>(R.id.bottomLayout).findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            (mContext as DashboardActivity).shuffleThings()
        }

    }

    var counter = 0
    var slidingCounter = 0

    /**
     * Shows one question. Every third call shows the ad area instead of the loader: slidingCounter
     * runs 1, 2, then 3 resets it to 0. Returns at once if the fragment is not attached.
     */
    fun updateUI(type: String, questionsBean: QuestionsBean, reloadCount: Int) {
        try {
            if (!isAdded) {
                return
            }
            slidingCounter++

            if (slidingCounter > 2) {
                slidingCounter = 0
                currentView.findViewById<View>(R.id.include).findViewById<ProgressBar>(R.id.gifLoader).visibility = View.GONE
                currentView.findViewById<View>(R.id.include).findViewById<View>(R.id.adsView).visibility = View.VISIBLE
                currentView.findViewById<View>(R.id.include).findViewById<GifImageView>(R.id.gifImageView).visibility = View.VISIBLE
                Log.e("Loading", "AdsView")
            } else {
                currentView.findViewById<View>(R.id.include).findViewById<View>(R.id.adsView).visibility = View.GONE
                currentView.findViewById<View>(R.id.include).findViewById<ProgressBar>(R.id.gifLoader).visibility = View.VISIBLE
                currentView.findViewById<View>(R.id.include).findViewById<GifImageView>(R.id.gifImageView).visibility = View.VISIBLE
            }

            // reloadCount seeds the retry count. A fresh question passes its own count, and each
            // failed load reposts with counter + 1.
            counter = reloadCount
            currentView.findViewById<TextView>(R.id.screenTitleTv).text = type
            currentView.findViewById<View>(R.id.include).findViewById<TextView>(R.id.txtTruthOrDare).text = questionsBean.question

            Log.d("GIF", questionsBean.questionImage.toString())
            // When offline, shows a centered cloud-off icon and the no-connection text. It returns
            // before any Glide request, so no retry happens.
            if (!ConnectivityReceiver.isConnected()) {
                currentView.findViewById<View>(R.id.include).findViewById<GifImageView>(R.id.gifImageView).setBackgroundResource(R.drawable.white_border_grey)
                currentView.findViewById<View>(R.id.include).findViewById<GifImageView>(R.id.gifImageView).setImageResource(R.drawable.ic_cloud_off_black_24dp)
                currentView.findViewById<View>(R.id.include).findViewById<GifImageView>(R.id.gifImageView).scaleType = ImageView.ScaleType.CENTER
                currentView.findViewById<View>(R.id.include).findViewById<ProgressBar>(R.id.gifLoader).visibility = View.INVISIBLE
                currentView.findViewById<View>(R.id.include).findViewById<TextView>(R.id.txtNetConnection).visibility = View.VISIBLE

                return
            }

            // A missing, blank or whitespace-only image URL falls through to the bundled default
            // GIF.
            if (questionsBean.questionImage.orEmpty().trim().length > 0) {

                currentView.findViewById<View>(R.id.include).findViewById<GifImageView>(R.id.gifImageView).scaleType = ImageView.ScaleType.CENTER_CROP
                currentView.findViewById<View>(R.id.include).findViewById<TextView>(R.id.txtNetConnection).visibility = View.INVISIBLE
                Glide.with(mContext)
                        .load(questionsBean.questionImage)
                        .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).timeout(30000))
                        .listener(object : RequestListener<Drawable> {
                            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                currentView.findViewById<View>(R.id.include).findViewById<ProgressBar>(R.id.gifLoader).visibility = View.INVISIBLE
                                // Returning false lets Glide put the drawable into the target
                                // itself. This hook only hides the loader.
                                return false
                            }

                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                if (e != null) {
                                    e.printStackTrace()
                                }
                                try {
                                    val handler = Handler()
                                    // The retry is posted rather than called inline, so updateUI
                                    // runs again after Glide's failure callback has returned.
                                    handler.post {
                                        // Retries stop once counter passes 2, so an image that
                                        // keeps failing is tried at most until counter reaches 2.
                                        // With reloadCount 0 that is three loads in total.
                                        counter++
                                        if (counter <= 2) {
                                            updateUI(type, questionsBean, counter)
                                        }
                                    }
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                }
                                // Returning false lets Glide carry on with its own failure
                                // handling for the target.
                                return false
                            }


                        })
                        .into(currentView.findViewById<View>(R.id.include).findViewById<GifImageView>(R.id.gifImageView))

            } else {

                currentView.findViewById<View>(R.id.include).findViewById<GifImageView>(R.id.gifImageView).setImageResource(R.drawable.default_gif)
                currentView.findViewById<View>(R.id.include).findViewById<ProgressBar>(R.id.gifLoader).visibility = View.INVISIBLE

            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Premium users never request an ad. Otherwise one native content ad is requested, and on load
     * it replaces whatever sits in adNativeAds.
     */
    fun loadAds() {

        if (AdsBaseActivity.isPremiumUser) {
            return
        }

        val builder = AdLoader.Builder(context, resources.getString(R.string.unit_id_native))

        builder.forContentAd(NativeContentAd.OnContentAdLoadedListener {
            // OnContentAdLoadedListener implementation.
            // Show the content ad.
            val adView = LayoutInflater.from(context).inflate(R.layout.custom_ad_content, null) as NativeContentAdView
            populateContentAdView(it, adView)
            val container = currentView.findViewById<View>(R.id.include).findViewById<View>(R.id.adsView).findViewById<FrameLayout>(R.id.adNativeAds)
            // Clears the container before adding, so repeated loads keep only the newest ad view.
            container.removeAllViews()
            container.addView(adView)



        })

        val adLoader = builder.withAdListener(object : AdListener() {
        })
                .build()

        adLoader.loadAd(AdRequest.Builder().build())
    }

    private fun populateContentAdView(nativeContentAd: NativeContentAd, adView: NativeContentAdView) {
        adView.headlineView = adView.findViewById(R.id.contentad_headline)
        adView.imageView = adView.findViewById<ImageView>(R.id.contentad_image)
        adView.bodyView = adView.findViewById(R.id.contentad_body)
        adView.callToActionView = adView.findViewById(R.id.contentad_call_to_action)
        adView.logoView = adView.findViewById<ImageView>(R.id.contentad_logo)
        adView.advertiserView = adView.findViewById(R.id.contentad_advertiser)

        (adView.headlineView as TextView).text = nativeContentAd.headline
        (adView.bodyView as TextView).text = nativeContentAd.body
        (adView.callToActionView as TextView).text = nativeContentAd.callToAction
        (adView.advertiserView as TextView).text = nativeContentAd.advertiser

        val images = nativeContentAd.images

        // Content ads may have no images, so the first one is used only when present.
        if (images.size > 0) {
            (adView.imageView as ImageView).setImageDrawable(images[0].drawable)
        }

        // The third child of the ad layout is the close button that hides the ad
        (adView.getChildAt(0) as? RelativeLayout)?.apply {
            (getChildAt(2) as ImageView).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    // Hides the whole ads area, not just the ad view. The next third updateUI call
                    // makes it visible again.
                    currentView.findViewById<View>(R.id.include).findViewById<View>(R.id.adsView).visibility = View.GONE
                }
            }
        }

        // Some assets are optional: check if they are available before
        // trying to use them.
        val logo = nativeContentAd.logo

        // INVISIBLE rather than GONE keeps the logo's space, so the layout does not shift.
        if (logo == null) {
            adView.logoView.visibility = View.INVISIBLE
        } else {
            (adView.logoView as ImageView).setImageDrawable(logo.drawable)
            adView.logoView.visibility = View.VISIBLE
        }

        // Assign native ad object to the native view.
        adView.nativeAd = nativeContentAd
    }

    override fun setContentView(): Int {
        return R.layout.activity_dashboard
    }
}
