package com.edu.ism.ism.ui.mainScreen

import android.content.Intent
import android.widget.ImageView
import com.edu.ism.ism.R
import com.edu.ism.ism.ScreenTest
import com.edu.ism.ism.model.GeneratedMenu
import com.edu.ism.ism.ui.academics.AcademicsActivity
import com.edu.ism.ism.ui.contacts.ContactsActivity
import com.edu.ism.ism.ui.maps.CampusesActivity
import host.Host
import kotlinx.android.synthetic.main.activity_main.rv
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class MainActivityTest : ScreenTest() {

    @Test
    fun gridShowsTheMenuAndOpensTheScreenOfEachSlag() {
        val activity = launch<MainActivity>()
        val menu = GeneratedMenu.getMenuList()
        assertEquals(menu.size, activity.rv.adapter!!.itemCount)
        assertEquals(listOf(menu[0].title), texts(activity.rv.row(0)))
        val opened = mapOf("student" to ContactsActivity::class.java, "library" to AcademicsActivity::class.java,
            "events" to CampusesActivity::class.java)
        for ((slag, screen) in opened) {
            activity.rv.row(menu.indexOfFirst { it.slag == slag }).performClick()
            assertEquals(screen.name, nextStarted()!!.component!!.className)
        }
        activity.rv.row(menu.indexOfFirst { it.slag == "video" }).performClick()
        assertNull("a slag with no branch here opens nothing", nextStarted())
    }

    @Test
    fun linksWaitForTheAboutAnswerThenOpenWhatItGave() {
        val activity = launch<MainActivity>()
        val facebook = activity.findViewById<ImageView>(R.id.facebook)
        waitUntil { facebook.performClick(); nextStarted() != null }
        activity.findViewById<ImageView>(R.id.youtube).performClick()
        assertEquals("vnd.youtube:aBcD3fGh1Jk", nextStarted()!!.dataString)
        activity.findViewById<ImageView>(R.id.logo).performClick()
        assertEquals("http://school.example/", nextStarted()!!.dataString)
        activity.findViewById<ImageView>(R.id.info).performClick()
        waitUntil { nextStarted()?.dataString?.endsWith("/files/manual.pdf") == true }
    }

    @Test
    fun withoutTheAboutAnswerNoLinkOpens() {
        offline()
        val activity = launch<MainActivity>()
        Host.runUntil(1) { false }
        for (id in listOf(R.id.facebook, R.id.insta, R.id.youtube, R.id.logo, R.id.banner_photo, R.id.info)) {
            activity.findViewById<ImageView>(id).performClick()
        }
        assertNull(nextStarted())
    }
}
