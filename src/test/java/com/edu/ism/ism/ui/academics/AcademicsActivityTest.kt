/*
 * Checks the academics screen against the default backend. Its banner image loads, its tiles start
 * the schedule filter and events screens, and back finishes it. The library tile shows a dialog
 * that blurs the screen behind it until closed.
 */
package com.edu.ism.ism.ui.academics

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.edu.ism.ism.R
import com.edu.ism.ism.ScreenTest
import com.edu.ism.ism.ui.mainScreen.events.EventsActivity
import com.edu.ism.ism.ui.schedule.FilterScheduleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class AcademicsActivityTest : ScreenTest() {

    @Test
    fun bannerShowsTheFirstEventAndTheTilesOpenTheirScreens() {
        val activity = launch<AcademicsActivity>()
        val banner = activity.findViewById<ImageView>(R.id.news_banner)
        // Waits until the banner no longer holds a ColorDrawable, taken here as the sign the event
        // image has loaded.
        waitUntil { banner.drawable !is ColorDrawable }
        activity.findViewById<View>(R.id.schedule).performClick()
        assertEquals(FilterScheduleActivity::class.java.name, nextStarted()!!.component!!.className)
        activity.findViewById<View>(R.id.news).performClick()
        assertEquals(EventsActivity::class.java.name, nextStarted()!!.component!!.className)
        activity.findViewById<View>(R.id.back_button).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun libraryBlursTheScreenBehindItsDialogUntilItIsClosed() {
        val activity = launch<AcademicsActivity>()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        activity.findViewById<View>(R.id.library).performClick()
        val dialog = ShadowDialog.getLatestDialog() as LibraryDialog
        assertTrue(dialog.isShowing)
        // The blur shows as a second child added to the content view; closing the dialog must take
        // it away, leaving one child.
        waitUntil { content.childCount == 2 }
        dialog.onBackPressed()
        waitUntil { content.childCount == 1 }
    }
}
