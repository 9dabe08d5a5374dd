/*
 * Shows one event's full details on its own screen. onCreate reads the Event passed in the intent,
 * then runs initToolbar, initViews and setData in that order; setData writes into views that only
 * initViews looks up. The banner image is loaded by Picasso, the title and date are set as plain
 * text, and the description is rendered from HTML. The toolbar's back arrow closes the screen.
 */
package com.edu.ism.ism.ui.mainScreen.events

import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.Html
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.edu.ism.ism.R
import com.edu.ism.ism.model.Event
import com.squareup.picasso.Picasso

class EventDetailActivity : AppCompatActivity() {

    private val TAG = EventDetailActivity::class.java.simpleName

    /**
     * These lateinit views are usable only after initViews has run; reading one earlier throws.
     */
    private lateinit var bannerImageView: ImageView
    private lateinit var titleTextView: TextView
    private lateinit var dateTextView: TextView
    private lateinit var contentTextView: TextView
    private lateinit var contentView: LinearLayout
    private lateinit var progressBar: ProgressBar
    private lateinit var noInternetLayout: LinearLayout
    private lateinit var buttonTryAgain: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_event_detail)

        // The Event has to arrive as a Parcelable under "events". A missing extra throws here.
        val data: Event = intent.getParcelableExtra("events")

        initToolbar()
        initViews()
        setData(data)
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow)
        // Back navigation just finishes this activity and returns no result.
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    private fun initViews() {
        bannerImageView = findViewById(R.id.imageView)
        titleTextView = findViewById(R.id.title)
        dateTextView = findViewById(R.id.date)
        contentTextView = findViewById(R.id.contentText)
        contentView = findViewById(R.id.content)
        progressBar = findViewById(R.id.progressBar)
        noInternetLayout = findViewById(R.id.layout_no_internet_connection)
        buttonTryAgain = findViewById(R.id.button_try_again_connect_to_internet)

        buttonTryAgain.setOnClickListener {
            onRefresh()
        }
    }

    private fun setData(data: Event) {
        // Picasso loads the image off the main thread. fit() scales it to the ImageView's measured
        // size, so the request waits until the view has been laid out.
        Picasso.get()
                .load(data.image)
                .fit()
                .into(bannerImageView)
        titleTextView.text = data.title
        dateTextView.text = data.date
        // FROM_HTML_MODE_LEGACY exists only from API 24 (N). Older devices use the one-argument
        // fromHtml, which that mode matches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            contentTextView.text = Html.fromHtml(data.description, Html.FROM_HTML_MODE_LEGACY)
        else
            contentTextView.text = Html.fromHtml(data.description)
    }

    private fun updateUI(state: Int) {
    }

    private fun onRefresh() {
        updateUI(4)
    }
}
