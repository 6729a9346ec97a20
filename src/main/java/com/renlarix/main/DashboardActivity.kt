/*
 * Runs a three-page truth-or-dare pager whose middle page shows one question at a time, drawn from
 * two per-category lists loaded from the database. When the user lands on page 0 or 2, a fading
 * loading view covers the screen. The pager then jumps back to page 1, and the next truth or dare
 * is handed to the dashboard fragment and marked played. The lists act as queues that are emptied
 * from the front and refilled by resetQuestions once empty. The pager's scroll speed is fixed by
 * injecting a custom scroller, and the icon alphas follow the drag offset.
 */
package com.renlarix.main

import android.content.Context
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v4.view.animation.FastOutLinearInInterpolator
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.Interpolator
import android.widget.Scroller

import com.renlarix.R
import com.renlarix.data.QuestionsBean
import com.renlarix.fragments.FragmentDare
import com.renlarix.fragments.FragmentDashboard
import com.renlarix.fragments.FragmentTruth

import kotlinx.android.synthetic.main.activity_dashboard_viewpager.*

import java.util.ArrayList
import java.util.Random

class DashboardActivity : BaseActivity()
{
    /**
     * Holds "WELCOME" until page 0 or 2 is selected, and loadTruthOrDare reads it to pick a list;
     * any value other than "TRUTH" draws from dare.
     */
    var pageTitle = "WELCOME"
    lateinit var pagerAdapter: ViewPagerAdapter
    lateinit var catName: String
    /**
     * Questions not yet shown for the category; loadTruthOrDare always takes index 0 and then
     * removes it.
     */
    var truth: ArrayList<QuestionsBean> = arrayListOf()
    var dare: ArrayList<QuestionsBean> = arrayListOf()

    override fun setContentView(): Int
    {
        return R.layout.activity_dashboard_viewpager
    }

    override fun init()
    {
        // Without a "DATA" bundle, catName stays uninitialized and both lists stay empty.
        val bundle = intent.getBundleExtra("DATA")
        if (bundle != null)
        {
            catName = bundle.getString("CATEGORY_TYPE")
            truth.addAll(dbHelper.questionDao().getQuestionsByCategory("TRUTH",catName))
            dare.addAll(dbHelper.questionDao().getQuestionsByCategory("DARE", catName))
            // Refills only a list the query returned empty.
            resetQuestions()
        }
        setupViewPager()
        adsView.addView(showAds())

    }

    override fun getInternetErrorView(): View = View(context)

    override fun buttonClicks()
    {

    }

    /**
     * The order of addFragment calls fixes the page indexes: 0 is TRUTH, 1 is DASHBOARD and 2 is
     * DARE, and updateUI and shuffleThings rely on this.
     */
    fun setupViewPager()
    {
        pagerAdapter = ViewPagerAdapter(supportFragmentManager)
        pagerAdapter.addFragment(FragmentTruth(), "TRUTH")
        pagerAdapter.addFragment(FragmentDashboard(), "DASHBOARD")
        pagerAdapter.addFragment(FragmentDare(), "DARE")
        pager.adapter = pagerAdapter
        pager.currentItem = 1

        // The page that was last selected, which onPageScrolled compares with the left-hand page
        // it receives to tell the drag direction.
        var mCurrentSelectedScreen = 1
        // Swap in a scroller with a fixed duration to slow down page transitions
        val viewPagerField = ViewPager::class.java.getDeclaredField("mScroller")
        // The field is private, so it must be made accessible; if the support library has no field
        // named "mScroller", getDeclaredField throws NoSuchFieldException.
        viewPagerField.isAccessible = true
        viewPagerField.set(pager, CustomScroller(context, FastOutLinearInInterpolator(), 500))
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener
        {
            // When position equals the current page, the drag moves toward the higher page. For
            // example, from page 1 with an offset of 0.3, imgDare alpha becomes 0.3; from page 0
            // with the same offset, imgTruth becomes 0.7.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)
            {
                if (position == mCurrentSelectedScreen)
                {
                    if (mCurrentSelectedScreen == 1)
                    {
                        imgDare.alpha = positionOffset
                    }
                    if (mCurrentSelectedScreen == 0)
                    {
                        imgTruth.alpha = 1 - positionOffset
                    }
                }
                else
                {
                    // Here the drag moves toward a lower page. For example, from page 2 back to
                    // page 1, position is 1 and the offset falls from 1 to 0, so imgDare fades
                    // out. From page 1 to page 0, imgTruth rises as the offset falls.
                    if (mCurrentSelectedScreen == 2)
                    {
                        imgDare.alpha = positionOffset
                    }
                    else if (mCurrentSelectedScreen == 0)
                    {
                        imgTruth.alpha = 1 - positionOffset
                    }
                    else if (mCurrentSelectedScreen == 1)
                    {
                        imgTruth.alpha = 1 - positionOffset
                    }
                }
            }

            override fun onPageSelected(position: Int)
            {
                // This runs before mCurrentSelectedScreen is updated, so the scroll logic keeps
                // the old page until this point.
                updateStaticViewsForScreen(position)
                mCurrentSelectedScreen = position
            }

            override fun onPageScrollStateChanged(state: Int)
            {

            }
        })
    }

    /**
     * Page 1 only hides both icons and loads nothing, so the jump back to page 1 in
     * loadTruthOrDare does not start another load.
     */
    fun updateStaticViewsForScreen(pos: Int)
    {
        when (pos)
        {
            0 ->
            {
                imgTruth.alpha = 1f
                imgDare.alpha = 0f
                pageTitle = "TRUTH"
                loadTruthOrDare()
            }
            2 ->
            {
                imgDare.alpha = 1f
                imgTruth.alpha = 0f
                pageTitle = "DARE"
                loadTruthOrDare()
            }
            1 ->
            {
                imgDare.alpha = 0f
                imgTruth.alpha = 0f
            }
        }
    }

    class ViewPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager)
    {
        /**
         * This is public because updateUI reads page 1's fragment directly from it.
         */
        val mFragmentList: MutableList<Fragment> = ArrayList()
        private val mFragmentTitleList = ArrayList<String>()

        override fun getItem(position: Int): Fragment
        {
            return mFragmentList[position]
        }

        // After a recreation the pager shows the fragments the manager restored, so the list
        // keeps the one that is really on each page.
        override fun instantiateItem(container: ViewGroup, position: Int): Any
        {
            val fragment = super.instantiateItem(container, position) as Fragment
            mFragmentList[position] = fragment
            return fragment
        }

        override fun getCount(): Int
        {
            return mFragmentList.size
        }

        /**
         * The fragment and title lists grow together, so getPageTitle's index matches getItem's
         * index.
         */
        fun addFragment(fragment: Fragment, title: String)
        {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence
        {
            return mFragmentTitleList[position]
        }
    }

    fun changePager(pos: Int)
    {
        // Animates the change, which fires onPageSelected and, for pages 0 and 2, starts
        // loadTruthOrDare.
        pager.setCurrentItem(pos, true)
    }

    fun loadTruthOrDare()
    {
        // Waits 500 ms, then fades the loading view in from 0.2 to 1.0 over 500 ms.
        Handler().postDelayed({
            loadingView.visibility = View.VISIBLE
            var alphaAnim: AlphaAnimation = AlphaAnimation(0.2f, 1.0f)
            alphaAnim.duration = 500
            loadingView.startAnimation(alphaAnim)
            alphaAnim.setAnimationListener(object : Animation.AnimationListener
            {
                override fun onAnimationStart(p0: Animation?)
                {

                }

                override fun onAnimationEnd(p0: Animation?)
                {
                    // Returns to the question page without animation while the loading view covers
                    // the screen, then fades the cover out and keeps it transparent through
                    // fillAfter.
                    pager.setCurrentItem(1, false)
                    alphaAnim = AlphaAnimation(1.0f, 0.0f)
                    alphaAnim.duration = 500
                    alphaAnim.fillAfter = true
                    loadingView.startAnimation(alphaAnim)
                    alphaAnim.reset()
                    alphaAnim.setAnimationListener(null)
                    if (pageTitle == "TRUTH")
                    {
                        if (truth.size > 0)
                        {
                            val questionsBean = truth.get(0)
                            updateUI(questionsBean)
                            truth.remove(questionsBean)
                        }
                        else
                        {
                            // An empty list is only refilled here, so no question is shown on this
                            // round.
                            resetQuestions()
                        }
                    }
                    else
                    {
                        if (dare.size > 0)
                        {
                            val questionsBean = dare.get(0)
                            updateUI(questionsBean)
                            dare.remove(questionsBean)
                        }
                        else
                        {
                            resetQuestions()
                        }
                    }
                }

                override fun onAnimationRepeat(p0: Animation?)
                {

                }

            })
        }, 500)
    }

    /**
     * Only acts if page 1 holds a FragmentDashboard, and passes it the current pageTitle with the
     * question.
     */
    fun updateUI(questionsBean: QuestionsBean)
    {
        val fragment = pagerAdapter.mFragmentList[1]
        if (fragment is FragmentDashboard)
        {
            fragment.updateUI(pageTitle, questionsBean, 0)
            // The played flag is set and persisted after the fragment is updated, so the question
            // is kept out of what resetQuestions reloads only as far as the DAO's queries filter
            // on that flag.
            questionsBean.questionPlayed = 1
            val result = dbHelper.questionDao().updateQuestionsState(questionsBean)
            print("Truth result : " + result)
        }
    }

    /**
     * Ignores the duration the pager asks for and always scrolls for mDuration, which is 500 ms
     * here.
     */
    class CustomScroller(context: Context, interpolator: Interpolator, private val mDuration: Int) : Scroller(context, interpolator)
    {
        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int)
        {
            super.startScroll(startX, startY, dx, dy, mDuration)
        }
    }

    override fun hideProgressBar()
    {

    }

    /**
     * nextInt(10) gives 0 to 9, and the five even values pick page 0, so truth and dare are
     * equally likely; for example, 7 selects page 2.
     */
    fun shuffleThings()
    {
        val rand = Random().nextInt(10)
        print("Random Number : " + rand)
        val posi = if (rand % 2 == 0) 0 else 2
        changePager(posi)
    }

    /**
     * Only an empty list is refilled: the DAO's updatePlayedQuestionsIndex runs for that type and
     * catName, and then the category's questions are queried again.
     */
    fun resetQuestions()
    {
        try
        {
            ///RESET Truth
            if (truth.size <= 0)
            {
                dbHelper.questionDao().updatePlayedQuestionsIndex("TRUTH", catName)
                truth.clear()
                truth.addAll(dbHelper.questionDao().getQuestionsByCategory("TRUTH",catName))
            }

            ///Reset Dare
            if (dare.size <= 0)
            {
                dbHelper.questionDao().updatePlayedQuestionsIndex("DARE", catName)
                dare.clear()
                dare.addAll(dbHelper.questionDao().getQuestionsByCategory("DARE", catName))
            }
        }
        catch (e: Exception)
        {
            // Any failure, including catName not being set, is printed and swallowed, which leaves
            // the lists as they were.
            e.printStackTrace()
        }
    }
}
