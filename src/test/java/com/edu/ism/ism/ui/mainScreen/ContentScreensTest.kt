/*
 * Checks the passport and visa, student council and events screens: content loaded from the
 * default backend, and empty, no-connection and server-error states. The events test follows a tap
 * through the Parcelable extra into the detail screen. Another test checks that try again reloads
 * after the connection returns.
 */
package com.edu.ism.ism.ui.mainScreen

import android.support.v7.widget.RecyclerView
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.edu.ism.ism.R
import com.edu.ism.ism.ScreenTest
import com.edu.ism.ism.model.Event
import com.edu.ism.ism.ui.mainScreen.events.EventDetailActivity
import com.edu.ism.ism.ui.mainScreen.events.EventsActivity
import com.edu.ism.ism.ui.mainScreen.ismstudentcouncil.ISMStudentCouncilActivity
import com.edu.ism.ism.ui.mainScreen.passport_visa_procedure.PassportAndVisaProcedureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ContentScreensTest : ScreenTest() {

    @Test
    fun passportAndVisaShowsTheFirstItemsHtmlWithLiveLinks() {
        val activity = launch<PassportAndVisaProcedureActivity>()
        // The content view is shown only once the answer is in, so this waits for the load.
        waitUntil { activity.findViewById<View>(R.id.contentView).isShown }
        val text = activity.findViewById<TextView>(R.id.text)
        // The text is the first item's HTML rendered, and its links respond to taps through
        // LinkMovementMethod.
        assertTrue(text.text.startsWith("Visa support: send a copy"))
        assertTrue(text.movementMethod is LinkMovementMethod)
    }

    @Test
    fun passportAndVisaEmptyAndNoConnectionStates() {
        // Only the failed launch is kept. Its content view must be gone, not just empty.
        val (_, failed) = emptyThenOffline<PassportAndVisaProcedureActivity>("page/passport_and_visa", "empty", "no internet")
        assertEquals(View.GONE, failed.findViewById<View>(R.id.contentView).visibility)
    }

    @Test
    fun studentCouncilShowsImageAndText() {
        val activity = launch<ISMStudentCouncilActivity>()
        val image = activity.findViewById<ImageView>(R.id.image)
        waitUntil { image.drawable != null }
        assertTrue(activity.findViewById<TextView>(R.id.text).text.contains("speaks for the students"))
    }

    @Test
    fun studentCouncilWithoutConnection() {
        offline()
        val activity = launch<ISMStudentCouncilActivity>()
        waitUntil { texts(activity) == listOf("Student council", "no internet") }
    }

    @Test
    fun serverErrorsShowTheFailedStates() {
        // The served data has no entry for any path, so every request gets an error answer. Both
        // screens show their no-connection state for it.
        serve("{}")
        val events = launch<EventsActivity>()
        waitUntil { events.findViewById<View>(R.id.layout_no_internet_connection).isShown }
        val council = launch<ISMStudentCouncilActivity>()
        waitUntil { texts(council) == listOf("Student council", "no internet") }
    }

    @Test
    fun eventsListOpensTheDetailOfTheTappedEvent() {
        val events = launch<EventsActivity>()
        val list = events.findViewById<RecyclerView>(R.id.events_recycler_view)
        assertEquals(listOf("Science fair", "Students show their research."), texts(list.row(1)))
        list.row(1).performClick()
        val intent = nextStarted()!!
        assertEquals(EventDetailActivity::class.java.name, intent.component!!.className)
        // The tapped event travels as a Parcelable under the events key; its date shows the right
        // row was sent.
        assertEquals("2026-11-20", intent.getParcelableExtra<Event>("events")!!.date)
        val detail = launch<EventDetailActivity>(intent)
        // The detail screen shows its header, then the title, date and description from the extra.
        assertEquals(listOf("News", "Science fair", "2026-11-20", "Students show their research."), texts(detail))
        waitUntil { detail.findViewById<ImageView>(R.id.imageView).drawable != null }
    }

    @Test
    fun eventsEmptyAndNoConnectionThenTryAgain() {
        // The events path ends with a slash, unlike the page paths.
        serve("""{"core/events/": []}""")
        val empty = launch<EventsActivity>()
        waitUntil { texts(empty).contains("No events") }
        offline()
        val activity = launch<EventsActivity>()
        val noInternet = activity.findViewById<View>(R.id.layout_no_internet_connection)
        waitUntil { noInternet.isShown }
        // Restores App.client to the base_url setting before try again is tapped.
        backOnline()
        activity.findViewById<View>(R.id.button_try_again_connect_to_internet).performClick()
        // The progress bar shows at once on the tap, before any answer arrives.
        assertTrue(activity.findViewById<View>(R.id.progressBar).isShown)
        waitUntil { texts(activity).contains("Welcome week") }
    }
}
