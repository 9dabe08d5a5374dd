/*
 * Shows taxi tickets in a RecyclerView and drives the screen from TaxiTicketsViewModel's ticket
 * and connectivity LiveData. onCreate binds the views, then the toolbar and the list, and then
 * registers the observers. This order matters because the observers use the adapter and the
 * progress bar. Each observed value is mapped to one of three screen states by updateUI. That
 * method hides the progress bar and reveals either the message text or the list.
 */
package com.edu.ism.ism.ui.mainScreen.ticket_taxi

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

class TaxiTicketActivity : AppCompatActivity() {
    private lateinit var viewModel: TaxiTicketsViewModel
    /**
     * Nullable, but setupRv assigns it before init registers the observers that dereference it
     * with !!.
     */
    private var adapter: TaxiTicketAdapter? = null
    private lateinit var informationTextView: TextView
    private lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_taxi_ticket)

        informationTextView = findViewById(R.id.informationText)
        progressBar = findViewById(R.id.progressBar)

        initToolbar()
        setupRv()
        // Must run after setupRv because the ticket observer calls adapter!!.
        init()
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow)
        toolbar.setNavigationOnClickListener { finish() }
    }

    private fun setupRv() {
        findViewById<RecyclerView>(R.id.taxi_recycler_view).layoutManager = LinearLayoutManager(this)
        adapter = TaxiTicketAdapter(this)
        findViewById<RecyclerView>(R.id.taxi_recycler_view).adapter = adapter
        // Both callbacks do nothing, but the listener must still be set because TicketViewHolder
        // dereferences it with !! on every row click.
        adapter!!.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
            }

            override fun onItemLongClick(position: Int) {
            }
        })
    }

    private fun init() {
        viewModel = ViewModelProviders.of(this).get(TaxiTicketsViewModel::class.java)
        // A null or empty list gives state 1. A list of three tickets is handed to the adapter
        // first and then gives state 2.
        viewModel.getTaxiTickets().observe(this, Observer { tickets ->
            if (tickets == null || tickets.isEmpty()) {
                updateUI(1)
            } else {
                adapter!!.setTickets(tickets)
                updateUI(2)
            }
        })

        // A null value and a true value change nothing. Only false shows the offline message, and
        // a later null or empty ticket list replaces that text with no_items.
        viewModel.isOnline.observe(this, Observer { isOnline ->
            if (isOnline == null) {
                return@Observer
            }

            if (!isOnline) {
                updateUI(3)
            }
        })
    }

    // 1 - no items, 2 - tickets loaded, 3 - no internet connection
    private fun updateUI(type: Int) {
        // No state hides a view that an earlier state revealed. A number other than 1 to 3 leaves
        // the screen unchanged.
        when (type) {
            1 -> {
                progressBar.visibility = View.GONE
                informationTextView.text = getString(R.string.no_items)
                informationTextView.visibility = View.VISIBLE
            }
            2 -> {
                progressBar.visibility = View.GONE
                findViewById<RecyclerView>(R.id.taxi_recycler_view).visibility = View.VISIBLE
            }
            3 -> {
                progressBar.visibility = View.GONE
                informationTextView.text = getString(R.string.no_internet_connection)
                informationTextView.visibility = View.VISIBLE
            }
        }
    }


}
