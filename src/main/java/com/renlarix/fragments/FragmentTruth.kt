/*
 * Supplies the truth page's layout to the base fragment and adds no setup or click handling.
 */
package com.renlarix.fragments

import com.renlarix.R

class FragmentTruth : BaseFragment()
{
    override fun setContentView(): Int
    {
        return R.layout.fragment_truth
    }

    override fun init()
    {

    }

    override fun buttonClicks()
    {

    }
}
