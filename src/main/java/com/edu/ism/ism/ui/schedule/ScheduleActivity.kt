/*
 * Shows one group's schedule: the semester and group arrive as intent extras, a Retrofit call
 * fetches the list of days, and the result goes to ScheduleAdapter. Every outcome of the request
 * ends in updateUI, which switches between the progress bar, the list, the no-connection layout
 * and the info text. The try-again button repeats the same request through onRefresh, so sem and
 * group must stay set after onCreate.
 */
package com.edu.ism.ism.ui.schedule

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import com.edu.ism.ism.App
import com.edu.ism.ism.R
import com.edu.ism.ism.model.Group
import com.edu.ism.ism.model.ScheduleItem
import com.edu.ism.ism.utils.ToastUtils
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// Screen states handled by updateUI
private const val EMPTY_LIST = 1
private const val DATA_LOADED_OK = 2
private const val NO_INTERNET_CONNECTION = 3
private const val DATA_LOADING = 4

/**
 * Activity для отображения расписания группы. Расписание представлено в виде списка расписания
 * на каждый день, каждый день в свою очередь состоит из предметов и времени их проведения.
 */
class ScheduleActivity : AppCompatActivity() {

    private val TAG = ScheduleActivity::class.java.simpleName

    private lateinit var rv: RecyclerView
    /**
     * Created in setupRV. The response callback dereferences it with !!, so setupRV has to run
     * before a response is handled.
     */
    private var adapter: ScheduleAdapter? = null

    private lateinit var noInternetLayout: View
    private lateinit var progressBar: ProgressBar
    private lateinit var tryAgainButton: Button

    /**
     * Both are read from the intent in onCreate and reused by onRefresh on every retry.
     */
    var sem: String? = null
    var group: Group? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_schedule)

        sem = intent.getStringExtra("semester")
        group = intent.getSerializableExtra("group") as Group

        progressBar = findViewById(R.id.progress_bar)
        noInternetLayout = findViewById(R.id.layout_no_internet_connection)

        tryAgainButton = findViewById(R.id.button_try_again_connect_to_internet)
        tryAgainButton.setOnClickListener { onRefresh() }

        // Without both extras no request is sent and updateUI is never called.
        if (group != null && sem != null) {
            initToolbar(group!!.name)
            getSchedule(sem!!, group!!.id)
        }

        // The request above completes asynchronously, so rv and the adapter are still assigned
        // before the callback uses them.
        rv = findViewById(R.id.rv)
        setupRV()
    }

    private fun setupRV() {
        val manager = LinearLayoutManager(this)
        rv.layoutManager = manager
        adapter = ScheduleAdapter(this)
        rv.adapter = adapter
    }

    private fun initToolbar(title: String) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val toolbarTitle = findViewById<TextView>(R.id.title)
        toolbarTitle.text = title
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow)
        toolbar.setNavigationOnClickListener { finish() }
    }

    private fun getSchedule(sem: String, groupId: String) {
        App.client.getSchedule(groupId, sem).enqueue(object : Callback<List<ScheduleItem>> {

            // Both branches show the no-connection layout. An IOException is treated as a network
            // problem, and any other failure also shows a toast.
            override fun onFailure(call: Call<List<ScheduleItem>>, t: Throwable) {
                if (t is IOException) {
                    updateUI(NO_INTERNET_CONNECTION)
                } else {
                    updateUI(NO_INTERNET_CONNECTION)
                    ToastUtils.showToast(this@ScheduleActivity, getString(R.string.error_message_convertation_failed))
                }
            }

            override fun onResponse(call: Call<List<ScheduleItem>>, response: Response<List<ScheduleItem>>) {
                // A null body and an empty list both lead to EMPTY_LIST. Only a non-empty list
                // reaches the adapter, and it is set before the list is made visible.
                response.body().also {
                    if (it != null && it.isNotEmpty()) {
                        adapter!!.setScheduleList(it)
                        updateUI(DATA_LOADED_OK)
                    } else {
                        updateUI(EMPTY_LIST)
                    }
                }
            }
        })
    }

    private fun onRefresh() {
        // Shows the progress bar and hides the other views before the repeated request, so the
        // retry is visible to the user.
        updateUI(DATA_LOADING)
        initToolbar(group!!.name)
        if (group != null && sem != null) {
            getSchedule(sem!!, group!!.id)
        }
    }

    /**
     * Each state sets all three main views explicitly. A value outside the four constants changes
     * nothing.
     */
    private fun updateUI(state: Int) {
        when (state) {
            DATA_LOADED_OK -> {
                progressBar.visibility = View.GONE
                rv.visibility = View.VISIBLE
                noInternetLayout.visibility = View.GONE
            }
            DATA_LOADING -> {
                progressBar.visibility = View.VISIBLE
                rv.visibility = View.GONE
                noInternetLayout.visibility = View.GONE
            }

            NO_INTERNET_CONNECTION -> {
                progressBar.visibility = View.GONE
                rv.visibility = View.GONE
                noInternetLayout.visibility = View.VISIBLE
            }

            // Unlike DATA_LOADED_OK, this state also shows the infoText view with a fixed message
            // while the list stays visible.
            EMPTY_LIST -> {
                progressBar.visibility = View.GONE
                rv.visibility = View.VISIBLE
                noInternetLayout.visibility = View.GONE

                findViewById<TextView>(R.id.infoText).also {
                    it.text = "empty"
                    it.visibility = View.VISIBLE
                }
            }
        }
    }

}
