package com.edu.ism.ism.ui.mainScreen

import android.Manifest
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.edu.ism.ism.R
import com.edu.ism.ism.ScreenTest
import com.edu.ism.ism.ui.mainScreen.ticket_air.AirTickerActivity
import com.edu.ism.ism.ui.mainScreen.ticket_taxi.TaxiTicketActivity
import com.edu.ism.ism.ui.mainScreen.ticket_taxi.TaxiTicketsViewModel
import com.edu.ism.ism.ui.mainScreen.video_section.VideoActivity
import com.edu.ism.ism.ui.mainScreen.video_section.VideoListPageViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class TicketsAndVideosTest : ScreenTest() {

    @Test
    fun airTicketsListOfficesThatDialAndMail() {
        val activity = launch<AirTickerActivity>()
        val row = activity.findViewById<RecyclerView>(R.id.air_ticker_recycler_view).row(1)
        assertEquals(listOf("+10000000032", "+10000000034", "desk@air.example"), texts(row))
        grant(Manifest.permission.CALL_PHONE)
        row.findViewById<View>(R.id.additional_phone_number).performClick()
        assertEquals("tel:+10000000034", nextStarted()!!.dataString)
        row.findViewById<View>(R.id.email).performClick()
        val mail = nextStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("desk@air.example", mail.data!!.schemeSpecificPart)
    }

    @Test
    fun airTicketsEmptyAndNoConnection() {
        unreachable()
        val failedOnline = launch<AirTickerActivity>()
        waitUntil { texts(failedOnline).contains("No items") }
        emptyThenOffline<AirTickerActivity>("core/tickets/", "No items", "No internet connection")
    }

    @Test
    fun taxiListsItsOfficesAndMarksAFailedConnectionOffline() {
        val taxis = launch<TaxiTicketActivity>().findViewById<RecyclerView>(R.id.taxi_recycler_view)
        assertEquals(listOf("+10000000021", "+10000000024", "city@taxi.example"), texts(taxis.row(0)))
        offline()
        val activity = launch<TaxiTicketActivity>()
        waitUntil { texts(activity).contains("No internet connection") }
        assertFalse(ViewModelProviders.of(activity).get(TaxiTicketsViewModel::class.java).isOnline.value!!)
    }

    @Test
    fun videosPlayInThePlayerAndShareTheirLink() {
        val activity = launch<VideoActivity>()
        val row = activity.findViewById<RecyclerView>(R.id.videos_recycler_view).row(0)
        assertEquals(listOf("Campus tour", "A walk through the main campus."), texts(row))
        assertEquals(2, ViewModelProviders.of(activity).get(VideoListPageViewModel::class.java).state.value)
        row.findViewById<View>(R.id.play_video).performClick()
        activity.supportFragmentManager.executePendingTransactions()
        val dialog = activity.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment
        assertEquals("aBcD3fGh1Jk", dialog.arguments!!.getString("youtubeVideoId"))
        assertEquals("YouTube video aBcD3fGh1Jk", (dialog.view as TextView).text)
        row.findViewById<View>(R.id.share_button).performClick()
        val share = nextStarted()!!
        assertEquals("text/plain", share.type)
        assertEquals("https://www.youtube.com/watch?v=aBcD3fGh1Jk", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun videosNothingToShowAndNoConnectionStates() {
        val (empty, failed) = emptyThenOffline<VideoActivity>("core/videos/", "No events", "No internet connection")
        assertEquals(1, ViewModelProviders.of(empty).get(VideoListPageViewModel::class.java).state.value)
        assertEquals(3, ViewModelProviders.of(failed).get(VideoListPageViewModel::class.java).state.value)
    }
}
