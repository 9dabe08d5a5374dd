/*
 * Shows a list of events fetched from App.client in a RecyclerView, with a progress bar, a
 * no-events message and a no-connection layout that has a retry button. onCreate binds the views,
 * sets up the toolbar and the adapter, then starts the first request. The asynchronous callback
 * stores the result in eventList, hands it to the adapter and calls updateUI with one of four
 * integer modes, each of which sets the visibility of some of the views. The retry button runs
 * onRefresh, which shows the progress bar and then sends the same request again. Tapping a row
 * opens EventDetailActivity with the event at that position taken from eventList, so the click
 * handler depends on eventList being the same list the adapter holds.
 */
package com.edu.ism.ism.ui.mainScreen.events

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.edu.ism.ism.App
import com.edu.ism.ism.R
import com.edu.ism.ism.model.Event
import com.edu.ism.ism.ui.mainScreen.OnItemClickListener
import com.edu.ism.ism.utils.ToastUtils
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EventsActivity : AppCompatActivity() {

    companion object {
        private val TAG = EventsActivity::class.java.simpleName

        // States handled by updateUI
        private const val UI_MODE_NO_DATA = 1
        private const val UI_MODE_LIST = 2
        private const val UI_MODE_NO_INTERNET_CONNECTION = 3
        private const val UI_MODE_REFRESH = 4
    }

    private lateinit var progressBar: ProgressBar
    private lateinit var informationTextView: TextView
    private lateinit var noInternetLayout: LinearLayout
    private lateinit var buttonTryAgain: Button

    private var adapter: EventsAdapter? = null

    /**
     * Holds the last successful response body. Row clicks index into it, so it has to stay in step
     * with the list given to the adapter.
     */
    private var eventList: List<Event>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_events)

        progressBar = findViewById(R.id.progressBar)
        informationTextView = findViewById(R.id.informationText)
        noInternetLayout = findViewById(R.id.layout_no_internet_connection)
        buttonTryAgain = findViewById(R.id.button_try_again_connect_to_internet)
        // Retry goes through onRefresh so that the progress bar reappears before the new request
        // is sent.
        buttonTryAgain.setOnClickListener {
            onRefresh()
        }

        initToolbar()
        setupRV()
        // Runs after setupRV because the response callback dereferences the adapter with !!, so
        // the adapter must already exist.
        getEventsList()
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val title = toolbar.findViewById<TextView>(R.id.title)

        title.text = "News"
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow)
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    private fun setupRV() {
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.events_recycler_view).layoutManager = layoutManager
        adapter = EventsAdapter(this)
        findViewById<RecyclerView>(R.id.events_recycler_view).adapter = adapter
        // The listener is set here, before any data arrives, because the adapter's lateinit
        // listener is read on every row click.
        adapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(this@EventsActivity, EventDetailActivity::class.java)
                intent.apply{
                    // The adapter position indexes eventList, which is non-null here because rows
                    // only exist after setData has been called with that list.
                    putExtra("events", eventList!![position])
                }
                startActivity(intent)
            }

            override fun onItemLongClick(position: Int) {

            }
        })
    }

    private fun getEventsList() {
        App.client.getEventsList().enqueue(object : Callback<List<Event>> {
            override fun onFailure(call: Call<List<Event>>, t: Throwable) {
                // An IOException only switches to the no-connection layout. Any other throwable
                // shows the same layout and also shows the conversion-failure toast.
                if (t is IOException) {
                    updateUI(UI_MODE_NO_INTERNET_CONNECTION)
                } else {
                    updateUI(UI_MODE_NO_INTERNET_CONNECTION)
                    ToastUtils.showToast(this@EventsActivity, getString(R.string.error_message_convertation_failed))
                }
            }

            override fun onResponse(call: Call<List<Event>>, response: Response<List<Event>>) {
                // Any status other than 200 shows the no-connection layout with its retry button.
                if (response.code() == 200) {
                    eventList = response.body()
                    // A null body and an empty list, such as a 200 response with [], both lead to
                    // the no-events message.
                    if (eventList != null && eventList!!.size > 0) {
                        adapter!!.setData(eventList!!)
                        updateUI(UI_MODE_LIST)
                    } else {
                        updateUI(UI_MODE_NO_DATA)
                    }
                } else {
                    updateUI(UI_MODE_NO_INTERNET_CONNECTION)
                }
            }
        })
    }

    /**
     * Each mode sets only some of the views and leaves the others as they were. For example,
     * UI_MODE_REFRESH hides the message and the error layout but does not change the
     * RecyclerView's visibility.
     */
    private fun updateUI(mode: Int) {
        when (mode) {
            UI_MODE_NO_DATA -> {
                progressBar.visibility = View.GONE
                informationTextView.text = getString(R.string.no_events)
                informationTextView.visibility = View.VISIBLE
                noInternetLayout.visibility = View.GONE
            }
            UI_MODE_LIST -> {
                progressBar.visibility = View.GONE
                findViewById<RecyclerView>(R.id.events_recycler_view).visibility = View.VISIBLE
                noInternetLayout.visibility = View.GONE
            }
            UI_MODE_NO_INTERNET_CONNECTION -> {
                progressBar.visibility = View.GONE
                noInternetLayout.visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.events_recycler_view).visibility = View.GONE
            }
            UI_MODE_REFRESH -> {
                progressBar.visibility = View.VISIBLE
                noInternetLayout.visibility = View.GONE
                informationTextView.visibility = View.GONE
            }
        }
    }

    /**
     * Shows the spinner first and then repeats the request. The callback later replaces the
     * spinner with the result.
     */
    private fun onRefresh() {
        updateUI(UI_MODE_REFRESH)
        getEventsList()
    }

}
