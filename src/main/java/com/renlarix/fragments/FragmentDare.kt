package com.renlarix.fragments

import com.renlarix.R

/**
 * Shows only the dare layout; init and buttonClicks do nothing.
 */
class FragmentDare : BaseFragment() {

    override fun init() {

    }

    override fun buttonClicks() {

    }

    override fun setContentView(): Int {
        return R.layout.fragment_dare
    }
}
