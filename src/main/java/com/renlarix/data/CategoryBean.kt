/*
 * Defines a Category table row that Gson can also fill from JSON; categoryUnlocked, without
 * SerializedName, is matched by its field name and defaults to 0.
 */
package com.renlarix.data

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

import com.google.gson.annotations.SerializedName

@Entity(tableName = "Category")
data class CategoryBean(
        @SerializedName("id")
        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(name = "id",index = true

                ) var id: Int? = null,


   @SerializedName("categoryName")
   var categoryName: String? = null,

 var categoryUnlocked: Int = 0

)
