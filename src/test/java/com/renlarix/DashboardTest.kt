/*
 * Plays a DashboardActivity for the Party category once the intro has stored 24 questions. tap
 * clicks a button on the card, idles, and returns the card's title and question. The tests check
 * the questions shown against the database rows not yet played. They also check the reset when a
 * type runs out, that the card still works after a recreation, the ad area, and the offline state.
 */
package com.renlarix

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.renlarix.data.QuestionsBean
import com.renlarix.main.DashboardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class DashboardTest : AppTest() {

    /**
     * The card is the view of the pager adapter's second fragment; after a tap the pager is
     * expected on item 1.
     */
    private fun DashboardActivity.card(): View = pagerAdapter.mFragmentList[1].view!!

    private fun DashboardActivity.tap(id: Int): Pair<String, String> {
        card().findViewById<View>(id).performClick()
        // 1.1 s of looper time lets the delayed work from the click run before the texts are read.
        idle(1100)
        return card().findViewById<TextView>(R.id.screenTitleTv).text.toString() to
                card().findViewById<TextView>(R.id.txtTruthOrDare).text.toString()
    }

    /**
     * The last argument 0 selects questions not yet played; in DataTest, 1 selects the played
     * ones.
     */
    private fun questions(type: String, category: String = "Party"): List<QuestionsBean> =
            app.let { com.renlarix.data.RoomDBHelper.getInstance(it).questionDao().getQuestionsByCategory(type, category, 0) }

    @Test
    fun theGameShowsTruthAndDareQuestionsOfItsCategoryAndStartsOverWhenTheyRunOut() {
        waitUntil { intro().dbHelper.questionDao().getAllQuestions().size == 24 }
        val game = dashboard("Party")
        val truths = questions("TRUTH").map { it.question }

        // Party has three truths. The first tap shows truths[0] and marks it played, leaving 2.
        val (title, question) = game.tap(R.id.btnTruth)
        assertEquals("TRUTH", title)
        assertEquals(truths[0], question)
        assertEquals(2, questions("TRUTH").size)
        assertEquals(1, game.findViewById<android.support.v4.view.ViewPager>(R.id.pager).currentItem)

        val (dareTitle, dare) = game.tap(R.id.btnDare)
        assertEquals("DARE", dareTitle)
        // The dare just shown is now played, so it is missing from the unplayed Party dares.
        assertTrue(questions("DARE", "Party").none { it.question == dare })

        // Truths come in list order; after truths[2] none are left unplayed.
        assertEquals(truths[1], game.tap(R.id.btnTruth).second)
        assertEquals(truths[2], game.tap(R.id.btnTruth).second)
        assertEquals(0, questions("TRUTH").size)
        // Out of truths: the category starts over on the next landing.
        game.tap(R.id.btnTruth)
        // That tap only reset the played marks: all three truths are unplayed again, and the next
        // tap shows the first truth.
        assertEquals(3, questions("TRUTH").size)
        assertEquals(truths[0], game.tap(R.id.btnTruth).second)

        val (shuffled, _) = game.tap(R.id.btnClose)
        // Close picks either type, seen through the title.
        assertTrue(shuffled == "TRUTH" || shuffled == "DARE")
        game.card().findViewById<View>(R.id.btnHome).performClick()
        assertTrue(game.isFinishing)
    }

    @Test
    fun afterARecreationTheCardStillShowsTheQuestions() {
        waitUntil { intro().dbHelper.questionDao().getAllQuestions().size == 24 }
        // recreate() destroys and rebuilds the activity; tap still reaches the card through the
        // rebuilt pager adapter.
        val game = Robolectric.buildActivity(DashboardActivity::class.java, gameIntent("Party")).setup().recreate().get()
        val truth = questions("TRUTH")[0].question
        assertEquals("TRUTH" to truth, game.tap(R.id.btnTruth))
    }

    @Test
    fun everyThirdCardShowsTheAdAreaAndOfflineTheCardSaysSo() {
        waitUntil { intro().dbHelper.questionDao().getAllQuestions().size == 24 }
        val game = dashboard("Party")
        val adsArea = game.card().findViewById<View>(R.id.adsView)
        game.tap(R.id.btnTruth)
        game.tap(R.id.btnDare)
        // After two cards the ad area is still hidden; the third card shows it with one native ad
        // view inside.
        assertEquals(View.GONE, adsArea.visibility)
        game.tap(R.id.btnTruth)
        assertEquals(View.VISIBLE, adsArea.visibility)
        assertEquals(1, game.card().findViewById<FrameLayout>(R.id.adNativeAds).childCount)
        assertEquals(View.VISIBLE, game.findViewById<FrameLayout>(R.id.adsView).getChildAt(0).visibility)

        // With no active network, the next card shows the no-connection text and the cloud-off
        // image.
        goOffline()
        game.tap(R.id.btnDare)
        assertEquals(View.VISIBLE, game.card().findViewById<View>(R.id.txtNetConnection).visibility)
        assertEquals(R.drawable.ic_cloud_off_black_24dp,
                shadowOf(game.card().findViewById<ImageView>(R.id.gifImageView).drawable).createdFromResId)
    }
}
