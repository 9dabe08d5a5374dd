/*
 * Runs the academics menu screen. Taps open the schedule filter or events screens, or show the
 * library dialog over a blurred copy of the screen. A background request loads the first event's
 * image into a news banner. The blur and its removal both act on rootView, which is set in
 * onCreate, and removal is triggered either by the dialog's cancel listener or by LibraryDialog
 * calling unblur.
 */
package com.edu.ism.ism.ui.academics

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.edu.ism.ism.App
import com.edu.ism.ism.R
import com.edu.ism.ism.model.Event
import com.edu.ism.ism.ui.mainScreen.events.EventsActivity
import com.edu.ism.ism.ui.schedule.FilterScheduleActivity
import com.squareup.picasso.Picasso
import jp.wasabeef.blurry.Blurry
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AcademicsActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Holds the content frame that receives the blur overlay.
     */
    var rootView: ViewGroup? = null
    var dialog : Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_academics)
        // android.R.id.content is the frame that holds the layout set above, so the blur covers
        // the whole screen content.
        rootView = findViewById(android.R.id.content)
        findViewById<ImageView>(R.id.back_button).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.library).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.schedule).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.news).setOnClickListener(this)
        // Retrofit on Android delivers the enqueue callbacks on the main thread, so the banner
        // ImageView can be updated directly inside them.
        getNews()
    }

    override fun onClick(v: View?) {
        if (v == null) return
        when (v.id) {
            // sampling(2) shrinks the image by half before blurring, and animate(500) fades the
            // blur in over 500 ms.
            R.id.library -> {
                // Blur the screen behind the library dialog
                Blurry.with(this).radius(10).sampling(2).animate(500).onto(rootView)
                showLibraryDialog()
            }
            R.id.schedule -> startActivity(Intent(this, FilterScheduleActivity::class.java))
            R.id.back_button -> onBackPressed()
            R.id.news -> {
                startActivity(Intent(this, EventsActivity::class.java))
            }
        }
    }

    // Shows the image of the first event as the news banner
    private fun getNews() {
        App.client.getEventsList().enqueue(object : Callback<List<Event>> {
            override fun onResponse(call: Call<List<Event>>, response: Response<List<Event>>) {
                if (response.isSuccessful) {
                    // A null body, an empty list and a network failure all leave the banner
                    // showing its layout image.
                    val eventList = response.body() ?: return
                    if (eventList.isEmpty()) return
                    Picasso.get().load(eventList[0].image).into(findViewById<ImageView>(R.id.news_banner))
                }
            }

            override fun onFailure(call: Call<List<Event>>, t: Throwable) {
            }
        })
    }

    fun showLibraryDialog() {
        // A new dialog is created on each tap, and the field keeps only the latest one.
        dialog = LibraryDialog(this)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.show()
        // Tapping outside the dialog or pressing back cancels it, which removes the blur.
        dialog?.setOnCancelListener {
            Blurry.delete(rootView)
        }
    }

    /**
     * Called by LibraryDialog when back is pressed.
     */
    fun unblur() {
        Blurry.delete(rootView)
    }
}
