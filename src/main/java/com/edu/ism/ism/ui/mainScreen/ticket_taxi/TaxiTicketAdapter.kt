/*
 * Binds TaxiTicket records to taxi_ticket_item rows that show two phone numbers and an email, each
 * of which can be tapped. A tap on a phone number checks the CALL_PHONE permission through
 * PermissionUtils and then dials through IntentsUtils; without the permission it asks for it with
 * request code 1. A tap on the email hands the address to IntentsUtils.sendEmail. setTickets
 * replaces the whole list, and row clicks go to the listener from setItemClickListener, which must
 * be set before any row is tapped.
 */
package com.edu.ism.ism.ui.mainScreen.ticket_taxi

import android.Manifest
import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.edu.ism.ism.R
import com.edu.ism.ism.model.TaxiTicket
import com.edu.ism.ism.ui.mainScreen.OnItemClickListener
import com.edu.ism.ism.utils.IntentsUtils
import com.edu.ism.ism.utils.PermissionUtils

class TaxiTicketAdapter(private val activity: Activity) : RecyclerView.Adapter<TaxiTicketAdapter.TicketViewHolder>() {
    /**
     * Starts empty, so getItemCount returns 0 until setTickets runs.
     */
    private var taxiTicketList: List<TaxiTicket> = emptyList()
    private val inflater = LayoutInflater.from(activity)

    private var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TicketViewHolder {
        val view = inflater.inflate(R.layout.taxi_ticket_item, parent, false)
        return TicketViewHolder(view)
    }

    override fun onBindViewHolder(holder: TicketViewHolder, position: Int) {
        holder.setData(taxiTicketList[position], position)
    }

    override fun getItemCount(): Int {
        return taxiTicketList.size
    }

    fun setItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    fun setTickets(list: List<TaxiTicket>) {
        taxiTicketList = list
        // Redraws every row because no diff is computed; the caller's list reference is kept as it
        // is.
        notifyDataSetChanged()
    }

    /**
     * Declared inner so it can reach the adapter's activity and onItemClickListener.
     */
    inner class TicketViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val taxiLogoImageView: ImageView = itemView.findViewById(R.id.taxi_logo)
        val phoneNumberTextView: TextView = itemView.findViewById(R.id.phone_number)
        val additionalPhoneNumberTextView: TextView = itemView.findViewById(R.id.additional_phone_number)
        val emailTextView: TextView = itemView.findViewById(R.id.email)
        val getOnGooglePlayBadge: ImageView = itemView.findViewById(R.id.google_play_badge)

        init {
            // adapterPosition is read at click time, so it gives the row's current place in the
            // list.
            itemView.setOnClickListener { onItemClickListener!!.onItemClick(adapterPosition) }
        }

        fun setData(ticket: TaxiTicket, position: Int) {
            phoneNumberTextView.text = ticket.phoneNumber
            additionalPhoneNumberTextView.text = ticket.additionalPhoneNumber1
            emailTextView.text = ticket.email

            // Listeners are set again on every bind so that a recycled holder acts on the ticket
            // it now shows.
            phoneNumberTextView.setOnClickListener { actionCall(ticket.phoneNumber) }
            additionalPhoneNumberTextView.setOnClickListener { actionCall(ticket.additionalPhoneNumber1) }
            emailTextView.setOnClickListener { IntentsUtils.sendEmail(activity, ticket.email) }

        }

        private fun actionCall(phone: String) {
            if (!PermissionUtils.hasPermission(activity, Manifest.permission.CALL_PHONE)) {
                // When the permission is missing, the tap only sends the request and does not
                // dial, so the user has to tap again after granting it.
                PermissionUtils.requestPermissions(activity, arrayOf(Manifest.permission.CALL_PHONE), 1)
            } else {
                IntentsUtils.dial(activity, phone)
            }
        }

    }

}
