/*
 * Defines a Questions table row filled from JSON by Gson; questionPlayed has no JSON name, starts
 * at 0 and is what QuestionsDao filters and resets.
 */
package com.renlarix.data

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

import com.google.gson.annotations.SerializedName

/**
 * Questions link to categories by categoryName in the DAO queries, not by categoryId.
 */
@Entity(tableName = "Questions")
data class QuestionsBean(


        @SerializedName("id")
        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(name = "id",index = true) var id: Int? = null,

        @SerializedName("question")
        var question: String? = null,


        @SerializedName("questionType")
        var questionType: String? = null,

        @SerializedName("categoryName")
        var categoryName: String? = null,

        @SerializedName("categoryId")
        var categoryId: String? = null,


        @SerializedName("questionImage")
        var questionImage: String? = null,

        var questionPlayed: Int = 0
)
