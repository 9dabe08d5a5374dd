/*
 * Shows contacts in a RecyclerView, one row per Contact with its name above its profession and
 * phone number. setContactList replaces the whole list and redraws every row. A tap on a row is
 * passed as its adapter position to the listener given to setOnItemClickListener.
 */
package com.edu.ism.ism.ui.contactdetails

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.edu.ism.ism.R
import com.edu.ism.ism.model.Contact
import com.edu.ism.ism.ui.mainScreen.OnItemClickListener

class ContactAdapter(context: Context) : RecyclerView.Adapter<ContactAdapter.ContactViewHolder>() {
        var contacts : List<Contact> = emptyList()
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Reading this before setOnItemClickListener has run throws, since it is lateinit, so the
     * listener must be set before any row is tapped.
     */
    internal lateinit var onItemClickListener: OnItemClickListener



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        return ContactViewHolder(inflater.inflate(R.layout.students_item_rv,parent,false))
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        holder.setData(contacts[position], position)
    }

    override fun getItemCount(): Int = contacts.size

    inner class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // adapterPosition is read at tap time, so it gives the row's current place rather than
            // the position passed at bind.
            itemView.setOnClickListener { onItemClickListener.onItemClick(adapterPosition) }
        }

        fun setData(contact: Contact, position: Int) {
            itemView.findViewById<TextView>(R.id.full_name).text = contact.name
            itemView.findViewById<TextView>(R.id.info).text = String.format("%s  %s",contact.profession,contact.phoneNumber)
        }
    }

    fun setContactList(contacts:List<Contact>){
        this.contacts = contacts
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }


}
