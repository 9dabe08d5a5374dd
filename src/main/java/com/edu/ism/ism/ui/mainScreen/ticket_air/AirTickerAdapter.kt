/*
 * Adapts a list of AirTicket objects to air_ticket_item rows for a RecyclerView. The inner
 * TicketViewHolder binds the phone numbers and email to a row. It routes taps to dialing or
 * emailing helpers through the adapter's activity. A tap anywhere on a row is forwarded to the
 * listener given to setItemClickListener. Data is replaced wholesale through setTickets, which
 * redraws every row.
 */
package com.edu.ism.ism.ui.mainScreen.ticket_air

import android.Manifest
import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.edu.ism.ism.R
import com.edu.ism.ism.model.AirTicket
import com.edu.ism.ism.ui.mainScreen.OnItemClickListener
import com.edu.ism.ism.utils.IntentsUtils
import com.edu.ism.ism.utils.PermissionUtils

class AirTickerAdapter(private val activity: Activity) : RecyclerView.Adapter<AirTickerAdapter.TicketViewHolder>() {

    /**
     * The inflater is created once from the activity and reused for every row.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(activity)

    /**
     * The list starts empty, so getItemCount is 0 until setTickets is called.
     */
    private var airTicketList: List<AirTicket> = emptyList()
    private var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TicketViewHolder {

        val view = inflater.inflate(R.layout.air_ticket_item, parent, false)
        return TicketViewHolder(view)
    }

    override fun getItemCount(): Int {
        return this.airTicketList.size
    }

    override fun onBindViewHolder(holder: TicketViewHolder, position: Int) {

        holder.setData(airTicketList[position], position)
    }

    fun setTickets(list: List<AirTicket>) {

        // The caller's list reference is stored as is. notifyDataSetChanged then rebinds all
        // visible rows, because no finer change information is computed.
        this.airTicketList = list
        notifyDataSetChanged()
    }

    fun setItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * If CALL_PHONE is not granted, the permission is requested with request code 1 and this tap
     * does not dial. Dialing happens only when the permission is already held.
     */
    private fun actionCall(phoneNumber: String) {
        if (!PermissionUtils.hasPermission(activity, Manifest.permission.CALL_PHONE)) {

            PermissionUtils.requestPermissions(activity,
                    arrayOf(Manifest.permission.CALL_PHONE),
                    1)
        } else {

            IntentsUtils.dial(activity, phoneNumber)
        }
    }

    inner class TicketViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val bannerImageView: ImageView = itemView.findViewById(R.id.banner)
        private val phoneNumberTextView: TextView = itemView.findViewById(R.id.phone_number)
        private val additionalPhoneNumberTextView: TextView = itemView.findViewById(R.id.additional_phone_number)
        private val emailTextView: TextView = itemView.findViewById(R.id.email)
        private val siteTextView: TextView = itemView.findViewById(R.id.siteUrl)

        init {

            // adapterPosition is read at click time, so the listener receives the row's current
            // position rather than the position it was bound at.
            itemView.setOnClickListener {

                onItemClickListener!!.onItemClick(adapterPosition)
            }
        }

        fun setData(ticket: AirTicket, position: Int) {
            phoneNumberTextView.text = ticket.phoneNumber
            additionalPhoneNumberTextView.text = ticket.additionalPhoneNumber1
            emailTextView.text = ticket.email

            // The listeners are reassigned on every bind so that a recycled view acts on the
            // ticket it now shows, not the one it showed before.
            phoneNumberTextView.setOnClickListener {
                actionCall(ticket.phoneNumber)
            }

            additionalPhoneNumberTextView.setOnClickListener {
                actionCall(ticket.additionalPhoneNumber1)
            }

            emailTextView.setOnClickListener {

                IntentsUtils.sendEmail(activity, ticket.email)
            }


        }
    }
}
