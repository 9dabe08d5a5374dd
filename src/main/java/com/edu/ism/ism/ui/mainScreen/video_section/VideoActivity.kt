/*
 * Shows a list of videos from VideoListPageViewModel in a RecyclerView, with a text view for the
 * empty and no-connection cases. onCreate builds the views and the adapter before subscribing to
 * the view model, because the observers use both. Two LiveData streams feed one updateUI switch:
 * videoLinks becomes code 2 or 1, while state passes its code straight through. Row clicks are
 * only logged; playing and sharing are handled inside the adapter's rows. On back press, any
 * requested orientation is set back to portrait before the normal back handling runs.
 */
package com.edu.ism.ism.ui.mainScreen.video_section

import android.os.Bundle
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.edu.ism.ism.R
import com.edu.ism.ism.ui.mainScreen.OnItemClickListener
import kotlinx.android.synthetic.main.activity_video.*

class VideoActivity : AppCompatActivity() {
    private val TAG = VideoActivity::class.java.simpleName
    private var adapter: VideoListAdapter? = null
    private lateinit var viewModel: VideoListPageViewModel
    private lateinit var informationTextView: TextView
    private lateinit var baseLayout: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video)
        initToolbar()
        initViews()
        setupRV()
        // init runs last because its observers dereference adapter and informationTextView, which
        // the earlier steps assign.
        init()
    }

    private fun initToolbar() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)

        toolbar.setNavigationIcon(R.drawable.ic_back_arrow)
        toolbar.setNavigationOnClickListener { finish() }
        baseLayout = findViewById(R.id.base_layout)
    }

    private fun initViews() {
        informationTextView = findViewById(R.id.informationText)
    }

    private fun setupRV() {
        videos_recycler_view.layoutManager = LinearLayoutManager(this)
        adapter = VideoListAdapter(this)
        videos_recycler_view.adapter = adapter
        adapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                Log.e(TAG, "onItemClick")
            }

            override fun onItemLongClick(position: Int) {
            }
        })
    }

    private fun init() {
        // ViewModelProviders returns the same view model across configuration changes, so the
        // links are not requested again on rotation.
        viewModel = ViewModelProviders.of(this).get(VideoListPageViewModel::class.java)
        viewModel.videoLinks.observe(this, Observer { links ->
            if (links != null && !links.isEmpty()) {
                adapter!!.setData(links)
                updateUI(2)
            } else {
                updateUI(1)
            }
        })
        // State codes arrive independently of the links, so a later 3 can hide a list that was
        // already shown.
        viewModel.state.observe(this, Observer { state ->
            if (state != null) {
                updateUI(state)
            }
        })
    }

    private fun updateUI(state: Int) {
        // Codes are 1 for nothing to show, 2 for loaded and 3 for no connection; any other value
        // leaves the views unchanged.
        when (state) {
            // videos loaded
            2 -> {
                videos_recycler_view.visibility = View.VISIBLE
            }
            // no connection
            3 -> {
                videos_recycler_view.visibility = View.GONE
                informationTextView.text = getString(R.string.no_internet_connection)
                informationTextView.visibility = View.VISIBLE
            }
            // nothing to show
            1 -> {
                informationTextView.text = getString(R.string.no_events)
                informationTextView.visibility = View.VISIBLE
            }
        }
    }

    override fun onBackPressed() {
        // Whatever orientation was requested earlier is reset to portrait before the back stack is
        // popped or the activity finishes.
        if (requestedOrientation != SCREEN_ORIENTATION_PORTRAIT) {
            requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
        }
        super.onBackPressed()
    }
}
