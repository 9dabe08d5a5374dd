/*
 * Shows one campus passed in through the intent: its address, phone and email are filled in at
 * once, then a network request fetches the campus detail, whose taxis and air tickets feed the
 * ticket list and whose coordinates are kept in mCampus. The three contact fields act as buttons
 * handled in onClick, which opens a map, dials or composes an email. Setup order matters: initRV
 * creates the adapter before getCampusInfo runs, since the response callback writes to it. A tap
 * on the address does nothing until the detail has arrived.
 */
package com.edu.ism.ism.ui.maps

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView

import com.edu.ism.ism.App
import com.edu.ism.ism.R
import com.edu.ism.ism.model.Campus
import com.edu.ism.ism.model.CampusDetail
import com.edu.ism.ism.utils.IntentsUtils
import com.edu.ism.ism.utils.PermissionUtils

import kotlinx.android.synthetic.main.activity_campus.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CampusActivity : AppCompatActivity(), View.OnClickListener {

    companion object {
        private val TAG = CampusActivity::class.java.simpleName
    }

    private lateinit var adapter: TicketRecyclerView
    private var mCampus: CampusDetail? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_campus)

        // Throws if the extra is absent or not a Campus, so the caller must put it under this key,
        // as CampusesActivity does.
        val campus = intent.getSerializableExtra("Campus") as Campus

        address.setOnClickListener(this)
        phone.setOnClickListener(this)
        email.setOnClickListener(this)

        initToolbar(campus)

        initViews(campus)

        initRV()

        getCampusInfo(campus)
    }

    private fun initToolbar(campus: Campus) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val mTitle = toolbar.findViewById<TextView>(R.id.title)
        mTitle.text = campus.name
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow)

        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun initRV() {
        adapter = TicketRecyclerView(this)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
    }

    private fun getCampusInfo(campus: Campus) {
        // The request is asynchronous; on Android, Retrofit runs these callbacks on the main
        // thread, so views and the adapter can be touched directly.
        App.client.getContacts(campus.id).enqueue(object : Callback<ArrayList<CampusDetail>> {
            override fun onResponse(call: Call<ArrayList<CampusDetail>>, response: Response<ArrayList<CampusDetail>>) {
                if (response.isSuccessful) {
                    val list = response.body()
                    // No detail means no tickets and no coordinates: state 1.
                    if (list.isNullOrEmpty()) {
                        updateUI(1)
                        return
                    }
                    // Only the first detail is used; any further entries are ignored.
                    val taxis = list[0].taxis
                    val airTickets = list[0].airTickets
                    adapter.setData(taxis, airTickets)
                    mCampus = list[0]
                } else {
                    // An HTTP error response and a network failure both show state 3.
                    updateUI(3)
                }
            }

            override fun onFailure(call: Call<ArrayList<CampusDetail>>, t: Throwable) {
                updateUI(3)
            }

        })
    }

    private fun initViews(campus: Campus) {
        address.text = campus.address
        phone.text = campus.phone_number
        email.text = campus.email
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        when (v.id) {
            R.id.address -> {
                // mCampus stays null until a non-empty response arrives, so taps before then are
                // ignored.
                if (mCampus == null) {
                    return
                }
                openMap(address.text.toString(), mCampus!!.latitude, mCampus!!.longitude)
            }
            R.id.phone -> {
                actionCall(phone.text.toString())
            }
            R.id.email -> {
                sendMail(email.text.toString())
            }
        }
    }

    // 1 = no items, 2 = content shown, 3 = no internet connection
    fun updateUI(state: Int) {
        // Any other state value leaves the views unchanged.
        when (state) {
            1 -> {
                progressBar.visibility = View.GONE
                informationText.text = getString(R.string.no_items)
                informationText.visibility = View.VISIBLE
                content.visibility = View.GONE
            }
            2 -> {
                progressBar.visibility = View.GONE
                content.visibility = View.VISIBLE
            }
            3 -> {
                progressBar.visibility = View.GONE
                informationText.text = getString(R.string.no_internet_connection)
                informationText.visibility = View.VISIBLE
                content.visibility = View.GONE
            }
        }
    }

    private fun actionCall(phoneNumber: String) {
        // Without CALL_PHONE, the permission is requested with request code 1 and the method
        // returns, so nothing is dialled on this tap.
        if (!PermissionUtils.hasPermission(this, Manifest.permission.CALL_PHONE)) {
            PermissionUtils.requestPermissions(
                this, arrayOf(Manifest.permission.CALL_PHONE),
                1
            )
            return
        }
        IntentsUtils.dial(this, phoneNumber)
    }

    private fun openMap(adress: String, lat: String, lng: String) {

        // Coordinates go in the query with the address as a label in parentheses; for lat 40.4,
        // lng -3.7 and address Main St the URI is geo:0,0?q=40.4,-3.7 (Main St).
        val gmmIntentUri = Uri.parse("geo:0,0?q=" + lat + "," + lng + " (" + adress + ")")
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        startActivity(mapIntent)
    }

    private fun sendMail(email: String) {
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email addresses.
        val selectorIntent = Intent(Intent.ACTION_SENDTO)
        selectorIntent.data = Uri.fromParts("mailto", email, null)

        startActivity(Intent.createChooser(selectorIntent, "Send email..."))
    }
}
