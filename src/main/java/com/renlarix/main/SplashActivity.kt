/*
 * Shows a shimmering splash screen while the membership check runs, then opens IntroScreenActivity
 * and finishes itself.
 */
package com.renlarix.main

import android.os.Handler
import android.view.View
import com.renlarix.AdsManagement.AdsBaseActivity
import com.renlarix.R
import com.renlarix.utils.ConnectivityReceiver
import kotlinx.android.synthetic.main.activity_splash.*

/**
 * splash screen
 */
class SplashActivity : BaseActivity() {

    private val handler = Handler()

    override fun buttonClicks() {

    }

    override fun setContentView(): Int {
        return R.layout.activity_splash
    }

    override fun init() {
        shimmerLay.setDuration(2800)
        shimmerLay.startShimmerAnimation()


        // Premium or offline users move on after a fixed 3000 ms delay without waiting for the
        // check; everyone else moves on when the check's listener reports it has finished.
        if (AdsBaseActivity.isPremiumUser || !ConnectivityReceiver.isConnected()) {
            checkUserMembershipStatus(null)
            handler.postDelayed(Runnable { goWithFinish(IntroScreenActivity::class.java) }, 3000)
        } else {
            checkUserMembershipStatus(object : PurchaseListner {
                override fun onFinishLoading() {
                    goWithFinish(IntroScreenActivity::class.java)
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the pending delayed navigation so it cannot fire after the splash is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    override fun hideProgressBar() {
    }

    override fun getInternetErrorView(): View {
        return View(context)
    }


}
