/*
 * Lists the campuses fetched from the server and opens CampusActivity for the tapped one. onCreate
 * sets up the toolbar, then the RecyclerView and its adapter, then starts the request; the
 * response callback stores the list in campuses, hands it to the adapter and calls updateUI.
 * setupRV has to run before getContacts because updateUI uses the lateinit recyclerView. The click
 * handler indexes campuses by adapter position, so both must hold the same list.
 */
package com.edu.ism.ism.ui.maps

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View
import android.widget.TextView

import com.edu.ism.ism.App
import com.edu.ism.ism.R
import com.edu.ism.ism.model.Campus
import com.edu.ism.ism.ui.contacts.CampusesAdapter
import com.edu.ism.ism.ui.mainScreen.OnItemClickListener

import kotlinx.android.synthetic.main.activity_campuses.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CampusesActivity : AppCompatActivity() {

    companion object {
        private val TAG = CampusesActivity::class.java.simpleName
    }

    private var adapter: CampusesAdapter? = null
    var campuses: List<Campus>? = null
    lateinit var recyclerView: RecyclerView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_campuses)
        initToolbar()
        setupRV()
        getContacts()
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val mTitle = toolbar.findViewById<TextView>(R.id.title)
        mTitle.text = "Maps"
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow)

        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun setupRV() {
        // Assigned here and read by updateUI; reading it before this line would throw
        // UninitializedPropertyAccessException.
        recyclerView = findViewById(R.id.students_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = CampusesAdapter(this)
        // campuses is set in the response callback before setContacts, so it is non-null whenever
        // the adapter has been given items.
        adapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(this@CampusesActivity, CampusActivity::class.java)
                // The position indexes campuses, whose order matches the adapter's. CampusActivity
                // reads this back with getSerializableExtra.
                intent.putExtra("Campus", campuses!![position])
                startActivity(intent)
            }

            // Long presses are ignored.
            override fun onItemLongClick(position: Int) {

            }

        })
        recyclerView.adapter = adapter
    }

    private fun getContacts() {
        // Called once from onCreate; the progress bar stays visible until one of these callbacks
        // calls updateUI.
        App.client.getCampusesList().enqueue(object : Callback<ArrayList<Campus>> {
            override fun onFailure(call: Call<ArrayList<Campus>>, t: Throwable) {
                // Every failure shows the no-connection state and is logged.
                updateUI(3)
                Log.e(TAG, t.message)
                t.printStackTrace()
            }

            override fun onResponse(
                call: Call<ArrayList<Campus>>,
                response: Response<ArrayList<Campus>>
            ) {
                // A non-successful HTTP response shows the no-connection state.
                if (response.isSuccessful){
                    // campuses is assigned even when the body is empty, so afterwards it can be an
                    // empty list rather than null.
                    campuses = response.body()
                    // An empty or missing body shows state 1, leaving the adapter unchanged.
                    if (campuses == null || campuses!!.isEmpty()){
                        updateUI(1)
                        return
                    }
                    // setContacts receives the same list that onItemClick indexes.
                    adapter!!.setContacts(campuses!!)
                    updateUI(2)
                } else {
                    updateUI(3)
                }
            }

        })
    }

    // 1 = no items, 2 = list shown, 3 = no internet connection
    fun updateUI(state: Int) {
        // Any other state value changes nothing; states 1 and 3 differ only in the message text.
        when (state) {
            1 -> {
                progressBar.visibility = View.GONE
                informationText.text = getString(R.string.no_items)
                informationText.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
            }
            2 -> {
                progressBar.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
            }
            3 -> {
                progressBar.visibility = View.GONE
                informationText.text = getString(R.string.no_internet_connection)
                informationText.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
            }
        }
    }
}
