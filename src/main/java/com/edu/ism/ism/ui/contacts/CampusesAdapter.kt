/*
 * Binds a list of Campus objects to RecyclerView rows. setContacts replaces the list and redraws
 * every row, and onBindViewHolder hands each campus to its holder, which fills the name, the
 * address and a Picasso image. Row clicks go to the one shared listener, so setOnItemClickListener
 * must be called before any row is clicked.
 */
package com.edu.ism.ism.ui.contacts

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.edu.ism.ism.R
import com.edu.ism.ism.model.Campus
import com.edu.ism.ism.ui.mainScreen.OnItemClickListener
import com.squareup.picasso.Picasso

class CampusesAdapter(context: Context) : RecyclerView.Adapter<CampusesAdapter.CampusesViewHolder>() {
   private val inflater: LayoutInflater
    /**
     * Starts empty, so getItemCount returns 0 until setContacts supplies data.
     */
    private var campuses: List<Campus> = emptyList()
    internal lateinit var onItemClickListener: OnItemClickListener


    init {
        this.inflater = LayoutInflater.from(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CampusesViewHolder {
        val view = inflater.inflate(R.layout.campus_item, parent, false)
        return CampusesViewHolder(view)
    }

    override fun onBindViewHolder(holder: CampusesViewHolder, position: Int) {
        val current = campuses[position]
        holder.setData(current, position)
    }

    override fun getItemCount(): Int {
        return campuses.size
    }

    inner class CampusesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            // Reads adapterPosition when the click happens, not at bind time, so the index matches
            // the row's current place in the list.
            itemView.setOnClickListener { onItemClickListener.onItemClick(adapterPosition) }

        }

        fun setData(campus: Campus, position: Int) {

                val title: TextView = itemView.findViewById(R.id.campus_name)
                title.text = campus.name


                val address: TextView = itemView.findViewById(R.id.address)

                // Joins the label and the address with a single space.
                address.text = String.format("%s %s", "Address:", campus.address)


            // Shows the placeholder drawable while the image loads, then puts the result into the
            // row's image view.
            Picasso.get().load(campus.image).placeholder(R.drawable.campus_placeholder)
                .into(itemView.findViewById<ImageView>(R.id.campus_image))



        }

    }

    fun setContacts(campuses: List<Campus>) {
        this.campuses = campuses
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener

    }


}
