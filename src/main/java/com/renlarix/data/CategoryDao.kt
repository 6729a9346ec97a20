/*
 * Reads and writes Category rows; both insert methods replace any row with the same id, so
 * unlockCategory changes an existing category by re-inserting it whole.
 */
package com.renlarix.data

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy.REPLACE
import android.arch.persistence.room.Query

import io.reactivex.Flowable

import org.intellij.lang.annotations.Language

@Dao
interface CategoryDao {

    @Language("RoomSql")
    @Query("SELECT * FROM Category ")
    fun getAllCategories(): List<CategoryBean>

    /**
     * Emits the full list again whenever the Category table changes.
     */
    @Language("RoomSql")
    @Query("SELECT * FROM Category ")
    fun getAllCategoriesRx(): Flowable<List<CategoryBean>>


    @Insert(onConflict = REPLACE)
    fun insertsAllCategories(categoryBean: List<CategoryBean>)

    @Insert(onConflict = REPLACE)
    fun unlockCategory(categoryBean: CategoryBean)

}
