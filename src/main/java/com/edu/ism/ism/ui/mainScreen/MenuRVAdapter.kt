/*
 * Adapter that inflates one item layout per Menu entry, fills in its icon and title, and reports
 * taps by adapter position to the OnItemClickListener passed to setItemClickListener.
 */
package com.edu.ism.ism.ui.mainScreen

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.edu.ism.ism.R
import com.edu.ism.ism.model.Menu

class MenuRVAdapter(
    val list: List<Menu>?
) : RecyclerView.Adapter<MenuRVAdapter.MyViewHolder>() {

    /**
     * Must be set before the first tap, because the click handler dereferences it with !!.
     */
    internal var clickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.munu_item_rv, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.setData(list!![position], position)
    }

    override fun getItemCount(): Int {
        return list!!.size
    }

    fun setItemClickListener(clickListener: OnItemClickListener) {
        this.clickListener = clickListener
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // The listener is attached once, when the holder is created. It reads adapterPosition
            // at click time, so a recycled holder reports the position of the entry it currently
            // shows.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    clickListener!!.onItemClick(adapterPosition)
                }
            })
        }

        fun setData(menu: Menu, position: Int) {
            itemView.findViewById<ImageView>(R.id.menu_icon).setImageResource(menu.icon)
            itemView.findViewById<TextView>(R.id.menu_title).text = menu.title
        }
    }


}
