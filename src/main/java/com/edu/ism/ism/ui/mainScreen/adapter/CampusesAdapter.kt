/*
 * Shows a list of campus contacts in a RecyclerView, one row per ISMContact, and turns taps into
 * actions. setDataList replaces the whole list and redraws it. onBindViewHolder hands each contact
 * to CampusViewHolder.setData, which fills the row and hides the empty phone and email sections.
 * Title and address taps go, with the row's adapter position, to the listener set by
 * setOnItemClickListener. Phone-number taps go through actionCall, which asks for CALL_PHONE
 * permission before dialing.
 */
package com.edu.ism.ism.ui.mainScreen.adapter

import android.Manifest
import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.edu.ism.ism.R
import com.edu.ism.ism.model.ISMContact
import com.edu.ism.ism.ui.mainScreen.OnItemClickListener
import com.edu.ism.ism.utils.IntentsUtils
import com.edu.ism.ism.utils.PermissionUtils

class CampusesAdapter constructor(private val activity: Activity) :
        RecyclerView.Adapter<CampusesAdapter.CampusViewHolder>() {

    private val TAG = CampusesAdapter::class.java.simpleName

    /**
     * Starts empty, so getItemCount returns 0 and no rows are drawn until setDataList is called.
     */
    private var campusesList: List<ISMContact> = emptyList()

    /**
     * Must be set through setOnItemClickListener before any title or address is tapped; a tap
     * before that throws UninitializedPropertyAccessException.
     */
    internal lateinit var onItemClickListener: OnItemClickListener

    private val inflater = LayoutInflater.from(activity)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CampusViewHolder {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself;
        // parent is still passed so the layout params resolve.
        val view = inflater.inflate(R.layout.campus_rv_item, parent, false)
        return CampusViewHolder(view)
    }

    override fun getItemCount(): Int {
        return campusesList.size
    }

    override fun onBindViewHolder(holder: CampusViewHolder, position: Int) {
        holder.setData(campusesList[position], position)
    }

    /**
     * Replaces the whole list at once; notifyDataSetChanged reports no per-item changes, so
     * RecyclerView rebinds every visible row.
     */
    internal fun setDataList(campus: List<ISMContact>) {
        this.campusesList = campus
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * Without CALL_PHONE this only requests the permission and returns. No call is placed on that
     * tap, and the number is not stored here, so the user must tap again after granting.
     */
    fun actionCall(phoneNumber: String?) {

        val isPermissionGranted = PermissionUtils.hasPermission(activity, Manifest.permission.CALL_PHONE)

        if (!isPermissionGranted) {
            val callPhonePermission = arrayOf(Manifest.permission.CALL_PHONE)
            PermissionUtils.requestPermissions(activity,
                    callPhonePermission, 1)
            return
        }
        IntentsUtils.dial(activity, phoneNumber)
    }

    inner class CampusViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder, so binding a recycled row skips findViewById.
         */
        val titleTextView: TextView = itemView.findViewById(R.id.title)
        val addressTextView: TextView = itemView.findViewById(R.id.address)
        val phoneNumberTextView: TextView = itemView.findViewById(R.id.phone_number)
        val additionalPhoneNumberTextView: TextView = itemView.findViewById(R.id.additional_phone_number)
        val emailTextView: TextView = itemView.findViewById(R.id.email)
        val phoneFields: View = itemView.findViewById(R.id.phone_fields)
        val emailField: View = itemView.findViewById(R.id.email_fields)

        /**
         * Listeners are attached once per holder, and adapterPosition is read at click time, so a
         * recycled holder reports the row it currently shows.
         */
        init {
            addressTextView.setOnClickListener {
                onItemClickListener.onItemClick(adapterPosition)
            }
            titleTextView.setOnClickListener {
                onItemClickListener.onItemClick(adapterPosition)
            }
        }


        fun setData(campus: ISMContact, position: Int) {
            Log.e(TAG, "talga")
            titleTextView.setText(campus.name)
            addressTextView.setText(campus.address)

            // Rows are recycled, so each branch sets visibility explicitly; otherwise a section
            // hidden for one campus would stay hidden when its row is reused. For example, a null
            // or "" phoneNumber hides the whole phone block, the additional number included.
            if (campus.phoneNumber.isNullOrEmpty()) {
                phoneFields.visibility = View.GONE
            } else {
                phoneFields.visibility = View.VISIBLE
                phoneNumberTextView.setText(campus.phoneNumber)
                phoneNumberTextView.setOnClickListener {
                    actionCall(campus.phoneNumber)
                }
                // An additional number alone is never shown, because this branch runs only when
                // the main number exists.
                additionalPhoneNumberTextView.visibility =
                        if (campus.additionalPhoneNumber.isNullOrEmpty()) View.GONE else View.VISIBLE
                additionalPhoneNumberTextView.setText(campus.additionalPhoneNumber)
                additionalPhoneNumberTextView.setOnClickListener {
                    actionCall(campus.additionalPhoneNumber)
                }
            }

            // Email is display only; no click action is attached.
            if (campus.email.isNullOrEmpty()) {
                emailField.visibility = View.GONE
            } else {
                emailField.visibility = View.VISIBLE
                emailTextView.setText(campus.email)
            }
        }
    }
}
