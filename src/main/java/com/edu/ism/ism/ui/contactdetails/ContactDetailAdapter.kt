/*
 * Lists roles, each row showing a role title above a nested RecyclerView of that role's contacts.
 * swapData replaces the roles and redraws all rows. Each view holder owns one ContactAdapter, and
 * bind replaces that adapter's list when the holder is reused. A tap on a contact dials its number
 * through the Activity given to the constructor.
 */
package com.edu.ism.ism.ui.contactdetails

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.edu.ism.ism.R
import com.edu.ism.ism.model.Role
import com.edu.ism.ism.ui.mainScreen.OnItemClickListener
import com.edu.ism.ism.utils.IntentsUtils
import com.edu.ism.ism.utils.PermissionUtils

internal val TAG = ContactDetailAdapter::class.java.simpleName

class ContactDetailAdapter(private val context:Activity) : RecyclerView.Adapter<ContactDetailAdapter.ContactViewHolder>() {

    private var data : List<Role> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder =
            ContactViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.role_item, parent, false))

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        holder.bind(data[position])
    }
    fun swapData(data: List<Role>) {
        this.data = data
        // Logs the whole new role list at error level on every swap.
        Log.e(TAG, data.toString())
        notifyDataSetChanged()
    }

    inner class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        private val rv: RecyclerView = itemView.findViewById(R.id.rv)
        /**
         * Each holder gets one nested adapter, so recycling a holder reuses it rather than
         * building a new one.
         */
        val adapter:ContactAdapter = ContactAdapter(context)
        init {
            rv.layoutManager = LinearLayoutManager(context)
            rv.adapter = adapter
            adapter.setOnItemClickListener(object : OnItemClickListener{
                override fun onItemClick(position: Int) {
                    // The number comes from the nested adapter's current list, so it belongs to
                    // the role this holder last bound.
                    actionCall(adapter.contacts[position].phoneNumber)
                }

                override fun onItemLongClick(position: Int) {

                }

            })
        }

        fun bind(item: Role) {
            title.text = item.title
            adapter.setContactList(item.contacts)
        }


        // Dials the number, or asks for the call permission first if it is missing.
        private fun actionCall(phoneNumber:String) {
            if (!PermissionUtils.hasPermission(context, android.Manifest.permission.CALL_PHONE)) {
                // Request code 1. On this path the number is not dialed, so after granting the
                // permission the user has to tap again.
                PermissionUtils.requestPermissions(context, arrayOf(android.Manifest.permission.CALL_PHONE), 1)
            } else {
                IntentsUtils.dial(context, phoneNumber)
            }
        }

    }
}
