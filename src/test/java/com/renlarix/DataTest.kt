/*
 * Tests the question DAO and the category adapter directly. The DAO test seeds four rows and
 * checks three things. getQuestionsByCategory matches type and category in any case. Its third
 * argument picks unplayed rows (the default) or played ones. updatePlayedQuestionsIndex resets
 * only the given type and category and returns the number of rows changed.
 */
package com.renlarix

import android.view.View
import android.widget.FrameLayout
import com.renlarix.Adapters.CategoryAdapter
import com.renlarix.AdsManagement.AdsBaseActivity
import com.renlarix.data.CategoryBean
import com.renlarix.data.QuestionsBean
import com.renlarix.data.RoomDBHelper
import com.renlarix.utils.RecyclerViewClick
import org.junit.Assert.assertEquals
import org.junit.Test

class DataTest : AppTest() {

    @Test
    fun theCategoryQueryMatchesTypeAndNameInAnyCaseAndSkipsPlayedQuestionsUntilReset() {
        val dao = RoomDBHelper.getInstance(app).questionDao()
        dao.insertQuestions(listOf(
                QuestionsBean(1, "a", "TRUTH", "Party"), QuestionsBean(2, "b", "TRUTH", "Party", questionPlayed = 1),
                QuestionsBean(3, "c", "DARE", "Party"), QuestionsBean(4, "d", "TRUTH", "Friends", questionPlayed = 1)))
        // Only a qualifies: b is played, c is a dare and d is in Friends.
        assertEquals(listOf("a"), dao.getQuestionsByCategory("truth", "party").map { it.question })
        assertEquals(listOf("b"), dao.getQuestionsByCategory("TRUTH", "Party", 1).map { it.question })

        assertEquals(2, dao.updatePlayedQuestionsIndex("TRUTH", "Party"))
        assertEquals(listOf("a", "b"), dao.getQuestionsByCategory("TRUTH", "Party").map { it.question })
        assertEquals(listOf("d"), dao.getQuestionsByCategory("TRUTH", "Friends", 1).map { it.question })
    }

    @Test
    fun aCategoryShowsItsLockUntilUnlockedOrPremium() {
        val intro = intro()
        // The third field is the unlock flag: -1 and 0 show the lock, and 1 does not.
        val categories = listOf(CategoryBean(1, "a", -1), CategoryBean(2, "b", 0), CategoryBean(3, "c", 1))
        val adapter = CategoryAdapter(intro, categories, object : RecyclerViewClick {
            override fun onClickRecycler(view: View, position: Int) {}
            override fun onDataCheck() {}
        })
        val locks = {
            categories.indices.map { i ->
                adapter.onCreateViewHolder(FrameLayout(intro), 0).also { adapter.onBindViewHolder(it, i) }
                        .itemView.findViewById<View>(R.id.iconLock).visibility == View.VISIBLE
            }
        }
        assertEquals(listOf(true, true, false), locks())
        // isPremiumUser is static and is read at bind time, so rebinding the same rows now hides
        // every lock.
        AdsBaseActivity.isPremiumUser = true
        assertEquals(listOf(false, false, false), locks())
    }
}
