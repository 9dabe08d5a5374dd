/*
 * Shows taxi tickets and air tickets together in one scrolling list, each row inflated from the
 * ticket_item layout with an icon, title, phone and email. The adapter maps a single row position
 * onto whichever of its two lists holds that ticket, and the view holder fills the row through one
 * shared setData routine. Tapping a phone number dials it, first asking for the CALL_PHONE
 * permission if it is missing; tapping an email opens an app chooser for a mailto address.
 */
package com.edu.ism.ism.ui.maps

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.edu.ism.ism.R
import com.edu.ism.ism.model.AirTicket
import com.edu.ism.ism.model.TaxiTicket
import com.edu.ism.ism.utils.IntentsUtils
import com.edu.ism.ism.utils.PermissionUtils

/**
 * The Activity is needed because permission requests and startActivity for the email chooser run
 * on it.
 */
class TicketRecyclerView(val context: Activity) :
        RecyclerView.Adapter<TicketRecyclerView.TicketViewHolder>() {

    private var taxi: List<TaxiTicket> = ArrayList()
    private var air: List<AirTicket> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TicketViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ticket_item, parent, false)
        return TicketViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Rows span both lists, e.g. 3 taxi and 2 air tickets give 5 rows.
        return taxi.size + air.size
    }

    // Taxi tickets are listed first, followed by air tickets.
    override fun onBindViewHolder(holder: TicketViewHolder, position: Int) {
        if (position < taxi.size) {
            holder.bind(taxi[position])
        } else {
            // Air indices are offset by the taxi count, e.g. with 3 taxi tickets position 4 maps
            // to air[1].
            holder.bind(air[position - taxi.size])
        }
    }

    /**
     * Keeps references to the given lists and redraws every row, since notifyDataSetChanged
     * reports no per-item changes.
     */
    fun setData(taxiTickets: List<TaxiTicket>, airTicket: List<AirTicket>) {
        taxi = taxiTickets
        air = airTicket
        notifyDataSetChanged()
    }

    inner class TicketViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: TaxiTicket) {
            itemView.apply {
                setData(R.drawable.taxi_ic, item.title, item.phoneNumber, item.email)
                setOnClickListener { }
            }
        }

        fun bind(item: AirTicket) {
            itemView.apply {
                setData(R.drawable.air_ic, item.title, item.phoneNumber, item.email)
            }
        }

        /**
         * Rows are recycled, so every field, visibility and listener is set on each bind;
         * otherwise a row reused from a ticket with an email could still show and send to the old
         * address.
         */
        fun setData(icon: Int, title: String, phone: String, email: String) {
            itemView.apply {
                val iconView: ImageView = findViewById(R.id.icon)
                iconView.setImageResource(icon)

                val titleView: TextView = findViewById(R.id.title)
                titleView.text = title

                val phoneView: TextView = findViewById(R.id.phone)
                phoneView.text = phone

                val emailView: TextView = findViewById(R.id.email)
                emailView.text = email

                // An empty email hides the email view entirely, while the phone view stays
                // clickable whatever its text.
                if (email.isNotEmpty()) {
                    findViewById<TextView>(R.id.email).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.email).setOnClickListener {
                        sendMail(email)
                    }
                } else {
                    findViewById<TextView>(R.id.email).visibility = View.GONE
                }
                findViewById<TextView>(R.id.phone).setOnClickListener {
                    actionCall(phone)
                }
            }
        }
    }

    /**
     * When the permission is missing it only requests it with request code 1 and returns, so
     * nothing is dialled on that tap and the user must tap again after granting.
     */
    internal fun actionCall(phoneNumber: String) {
        if (!PermissionUtils.hasPermission(context, android.Manifest.permission.CALL_PHONE)) {
            PermissionUtils.requestPermissions(context, arrayOf(android.Manifest.permission.CALL_PHONE), 1)
            return
        }
        IntentsUtils.dial(context, phoneNumber)
    }

    /**
     * Uri.fromParts encodes the address into a mailto URI, and ACTION_SENDTO with that scheme
     * limits the chooser to apps that handle email.
     */
    internal fun sendMail(email: String) {
        val selectorIntent = Intent(Intent.ACTION_SENDTO)
        val uri = Uri.fromParts("mailto", email, null)
        selectorIntent.data = uri
        context.startActivity(Intent.createChooser(selectorIntent, "Send email..."))
    }
}
