/*
 * Declares a callback contract: one handler receives a view and position, another takes no
 * arguments.
 */
package com.renlarix.utils

import android.view.View

interface RecyclerViewClick {

    fun onClickRecycler(view: View, position: Int)
    fun onDataCheck()


}
