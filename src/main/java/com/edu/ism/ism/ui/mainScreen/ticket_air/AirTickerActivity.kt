/*
 * Shows air ticket contacts from AirTicketViewModel in a vertical list. onCreate binds the views,
 * then the toolbar, then the adapter, and calls init last. init observes two LiveData streams, the
 * ticket list and an online flag, and each stream drives updateUI. updateUI hides the progress bar
 * in every known state and shows either the list or a message.
 */
package com.edu.ism.ism.ui.mainScreen.ticket_air

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.edu.ism.ism.R
import com.edu.ism.ism.ui.mainScreen.OnItemClickListener

class AirTickerActivity : AppCompatActivity() {

    private lateinit var informationTextView: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var recyclerView: RecyclerView
    private var adapter: AirTickerAdapter? = null
    private lateinit var viewModel: AirTicketViewModel

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_air_ticker)
        informationTextView = findViewById(R.id.informationText)
        progressBar = findViewById(R.id.progressBar)
        recyclerView = findViewById(R.id.air_ticker_recycler_view)
        initToolbar()
        // This must run before init, because the ticket observer dereferences adapter with !!.
        setupRv()
        init();
    }

    private fun initToolbar() {

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow)
        toolbar.setNavigationOnClickListener { finish() }
    }

    private fun setupRv() {

        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = AirTickerAdapter(this)
        recyclerView.adapter = adapter
        // A listener is always installed because the row holder calls onItemClickListener!! on a
        // tap. Without it, tapping a row would throw.
        adapter!!.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {

            }

            override fun onItemLongClick(position: Int) {


            }
        })
    }

    private fun init() {

        // ViewModelProviders.of(this) returns the same ViewModel instance across configuration
        // changes, so loaded tickets outlive a rotation.
        viewModel = ViewModelProviders.of(this).get(AirTicketViewModel::class.java)
        viewModel.getAirTickets().observe(this, Observer { airTickets ->
            if (airTickets != null && !airTickets.isEmpty()) {
                adapter!!.setTickets(airTickets)
                updateUI(2)
            } else {
                updateUI(1)
            }
        })

        // A null value is ignored, and true changes nothing here, so only an offline signal
        // overrides what the ticket observer chose.
        viewModel.isOnline().observe(this, Observer { isOnline ->
            if (isOnline == null) {
                return@Observer
            }

            if (!isOnline) {
                updateUI(3)
            }
        })
    }

    // state: 1 - no items, 2 - items loaded, 3 - no connection
    fun updateUI(state: Int) {
        // States 1 and 3 share informationTextView, so whichever state is applied last decides its
        // text.
        when (state) {
            1 -> {
                progressBar.visibility = View.GONE
                informationTextView.text = getString(R.string.no_items)
                informationTextView.visibility = View.VISIBLE
            }
            2 -> {
                progressBar.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
            }
            3 -> {
                progressBar.visibility = View.GONE
                informationTextView.text = getString(R.string.no_internet_connection)
                informationTextView.visibility = View.VISIBLE
            }
        }
    }
}
