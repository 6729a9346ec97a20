/*
 * Builds one Room database, TODdb, over both tables and exposes its two DAOs; getInstance builds
 * it on first use and returns it afterwards.
 */
package com.renlarix.data

import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.content.Context

@Database( exportSchema = false,entities = arrayOf(QuestionsBean::class,CategoryBean::class), version = 2)
abstract class RoomDBHelper : RoomDatabase() {

    abstract fun categoryDao(): CategoryDao
    abstract fun questionDao(): QuestionsDao


    companion object {
        lateinit var sInstance: RoomDBHelper

        fun getInstance(context: Context): RoomDBHelper {

            // Reading sInstance before it is set throws, which builds the database
            try {
                // Once set, this always holds, so later calls return here.
                if (sInstance != null) {
                    return sInstance
                }
            }catch (e:Exception)
            {
                e.printStackTrace()
                // applicationContext avoids holding an Activity; a version change without a
                // migration drops and recreates the tables, losing stored rows.
                sInstance= Room.databaseBuilder(context.applicationContext, RoomDBHelper::class.java, "TODdb")
                        .allowMainThreadQueries()
                        .fallbackToDestructiveMigration()
                        .build()
            }
            return sInstance
        }
    }


}
