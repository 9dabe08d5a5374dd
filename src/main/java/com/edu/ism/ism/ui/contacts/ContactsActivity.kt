/*
 * Shows a screen that lists campuses fetched from the server and opens a detail screen for a
 * tapped campus. onCreate sets up the toolbar and the list with its adapter before starting the
 * asynchronous request, so the adapter exists when the response arrives. The Retrofit callback
 * stores the response body in campuses, passes it to the adapter and calls updateUI to show an
 * empty message, the list or a no-connection message. The click handler reads from the same
 * campuses field, so a row position indexes the list last given to the adapter.
 */
package com.edu.ism.ism.ui.contacts

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.edu.ism.ism.App
import com.edu.ism.ism.R
import com.edu.ism.ism.model.Campus
import com.edu.ism.ism.ui.contactdetails.ContactDetailActivity
import com.edu.ism.ism.ui.mainScreen.OnItemClickListener

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ContactsActivity : AppCompatActivity() {


    var campuses: List<Campus>? = null
    private var adapter: CampusesAdapter? = null
    lateinit var recyclerView: RecyclerView

    companion object {
        private val TAG = ContactsActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_students)

        initToolbar()
        setupRV()
        // Called last because the callback uses adapter and recyclerView, which setupRV assigns.
        getContacts()

    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.findViewById<TextView>(R.id.title).text = "Contacts"
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow)
        toolbar.setNavigationOnClickListener { this.onBackPressed() }
    }

    private fun setupRV() {
        recyclerView = findViewById(R.id.students_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = CampusesAdapter(this)
        adapter!!.setOnItemClickListener(object : OnItemClickListener {

            override fun onItemClick(position: Int) {
                val detailIntent = Intent(this@ContactsActivity, ContactDetailActivity::class.java)
                // Passes the campus id and the Campus itself under separate keys, both taken from
                // the position reported by the clicked row.
                detailIntent.putExtra("CampusId",campuses!![position].id)
                detailIntent.putExtra("campus",campuses!![position])
                startActivity(detailIntent)

            }

            override fun onItemLongClick(position: Int) {

            }
        })

        recyclerView.adapter = adapter

    }

    private fun getContacts() {
        // enqueue runs the request in the background, and Retrofit on Android delivers onResponse
        // and onFailure on the main thread, so the callbacks can change views directly.
        val call = App.client.getCampusesList()
        call.enqueue(object : Callback<ArrayList<Campus>> {
            override fun onResponse(call: Call<ArrayList<Campus>>, response: Response<ArrayList<Campus>>) {
                if (response.isSuccessful) {
                    campuses = response.body()
                    // A null body and an empty list both show state 1 without touching the adapter.
                    if (campuses == null || campuses!!.isEmpty()) {
                        updateUI(1)
                        return
                    }else {
                        adapter!!.setContacts(campuses!!)
                        updateUI(2)
                    }
                } else {
                    // A response that is not successful, such as an HTTP error status, shows the
                    // same no-connection message as a network failure.
                    updateUI(3)
                }
            }

            override fun onFailure(call: Call<ArrayList<Campus>>, t: Throwable) {
                // Every failure switches to the no-connection state and is logged.
                updateUI(3)
                Log.e(TAG, t.message)
                t.printStackTrace()
            }
        })


    }

    // 1: no items, 2: data shown, 3: no internet connection
    fun updateUI(state: Int) {
        // Every handled state hides the progress bar, and states 1 and 3 reuse the information
        // text with different strings. Any other value changes nothing.
        when (state) {
            1 -> {
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                findViewById<TextView>(R.id.informationText).text = getString(R.string.no_items)
                findViewById<TextView>(R.id.informationText).visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
            }

            2 -> {
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
            }
            3 -> {
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                findViewById<TextView>(R.id.informationText).text = getString(R.string.no_internet_connection)
                findViewById<TextView>(R.id.informationText).visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
            }
        }
    }

}
