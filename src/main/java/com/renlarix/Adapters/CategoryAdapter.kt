/*
 * Binds each CategoryBean to a row_intro_screen row with its name and a lock icon. Taps on the
 * name go to the supplied RecyclerViewClick, while taps on the lock go to the hosting
 * IntroScreenActivity.
 */
package com.renlarix.Adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.renlarix.AdsManagement.AdsBaseActivity
import com.renlarix.R
import com.renlarix.data.CategoryBean
import com.renlarix.main.IntroScreenActivity
import com.renlarix.utils.RecyclerViewClick

import net.steamcrafted.materialiconlib.MaterialIconView

/**
 * Requires a Context that is an IntroScreenActivity; the cast of baseActivity throws
 * ClassCastException for any other Context.
 */
class CategoryAdapter(
    var context: Context,
    val categories: List<CategoryBean>,
    val click: RecyclerViewClick
) :
    RecyclerView.Adapter<CategoryAdapter.VH>() {
    var baseActivity = context as IntroScreenActivity
     class VH(itemView: View?) : RecyclerView.ViewHolder(itemView) {

     }

    override fun getItemCount(): Int {
        // RecyclerView may call getItemCount many times, so onDataCheck can fire repeatedly while
        // the list is non-empty.
        if (categories.size>0){
            click.onDataCheck()
        }
        return categories.size
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.txtCategoryName).text = categories[position].categoryName
        holder.itemView.findViewById<TextView>(R.id.txtCategoryName).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                // The position is captured when the row is bound and passed along unchanged.
                click.onClickRecycler(view!!, position)
            }

        })

        // A categoryUnlocked of 0 with a non-premium user shows the lock, while 1 or a premium
        // user hides it. Both branches set visibility because recycled rows keep their previous
        // state.
        if (categories[position].categoryUnlocked <= 0 && !AdsBaseActivity.isPremiumUser) {
            holder.itemView.findViewById<MaterialIconView>(R.id.iconLock).visibility = View.VISIBLE
        }else{
            holder.itemView.findViewById<MaterialIconView>(R.id.iconLock).visibility = View.GONE
        }
        holder.itemView.findViewById<MaterialIconView>(R.id.iconLock).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                baseActivity.onClickRecycler(view!!,position)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): VH {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return VH(LayoutInflater.from(context).inflate(R.layout.row_intro_screen, parent, false))
    }

}
