package com.renlarix.fragments

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renlarix.utils.ShapeGenerator

abstract class BaseFragment : Fragment() {

    lateinit var currentView : View
    var shaper: ShapeGenerator = ShapeGenerator()
    lateinit var mContext: Context

    abstract fun setContentView(): Int
    abstract fun init()
    abstract fun buttonClicks()

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Keeps the attaching context. A null context throws here, and subclasses cast mContext to
        // their activity.
        mContext = context!!
    }

    /**
     * Inflates the layout without attaching it. Then init and buttonClicks run in that order, and
     * both may use currentView.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        currentView = inflater?.inflate(setContentView(), container, false)!!
        init()
        buttonClicks()
        return currentView
    }
}
