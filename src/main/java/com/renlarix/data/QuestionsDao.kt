/*
 * Reads, inserts and updates Questions rows, picking them by type, category name and played flag.
 */
package com.renlarix.data

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy.REPLACE
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

import org.intellij.lang.annotations.Language

@Dao
interface QuestionsDao {

    @Language("RoomSql")
    @Query("SELECT * FROM Questions")
    fun getAllQuestions(): List<QuestionsBean>

    /**
     * SQLite LIKE ignores ASCII case and, without wildcards in the arguments, acts as equality.
     */
    @Language("RoomSql")
    @Query("SELECT * FROM Questions WHERE questionType LIKE :queType AND categoryName LIKE :catName AND questionPlayed=:qPlayed COLLATE NOCASE")
    fun getQuestionsByCategory(queType: String, catName: String,qPlayed: Int=0): List<QuestionsBean>

    @Insert(onConflict = REPLACE)
    fun insertQuestions(users: List<QuestionsBean>)

    /**
     * Returns the rows changed; the default 0 clears the flag for the whole type and category.
     */
    @Language("RoomSql")
    @Query("UPDATE  Questions SET questionPlayed=:qPlayed WHERE questionType LIKE :queType AND categoryName LIKE :catName")
    fun updatePlayedQuestionsIndex(queType: String, catName: String, qPlayed: Int=0): Int

    /**
     * Matches by id; returns 0 when no row has it.
     */
    @Update(onConflict =REPLACE )
    fun updateQuestionsState(questionsBean: QuestionsBean):Int

}
