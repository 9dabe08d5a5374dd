/*
 * Checks the contacts list, the campus role detail and the campus screen against the default
 * backend, against an empty answer and with no connection. These tests also cover dialling with
 * and without CALL_PHONE, the map link and the email chooser. The taps are followed through the
 * intents they start, read from nextStarted, and those intents are then launched to reach the next
 * screen.
 */
package com.edu.ism.ism.ui.contacts

import android.Manifest
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.edu.ism.ism.R
import com.edu.ism.ism.ScreenTest
import com.edu.ism.ism.model.Campus
import com.edu.ism.ism.ui.contactdetails.ContactDetailActivity
import com.edu.ism.ism.ui.maps.CampusActivity
import com.edu.ism.ism.ui.maps.CampusesActivity
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class CampusScreensTest : ScreenTest() {
    /**
     * Built in the test, so CampusActivity and ContactDetailActivity can be launched directly with
     * it; its image and email are empty.
     */
    private val mainCampus = Campus(1, "Main campus", "1 Science Avenue", "", "+10000000001", "")

    @Test
    fun contactsOpenTheCampusRolesAndDialAContact() {
        val contacts = launch<ContactsActivity>()
        val list = contacts.findViewById<RecyclerView>(R.id.students_recycler_view)
        // row scrolls to the position and waits until it is bound, so this also waits for the list
        // to load. Each row shows the name, then the address after an "Address:" prefix.
        assertEquals(listOf("Clinic campus", "Address: 7 Hospital Street"), texts(list.row(1)))
        list.row(0).performClick()
        val intent = nextStarted()!!
        // The -1 default makes a missing CampusId extra fail the check instead of passing
        // silently.
        assertEquals(1, intent.getIntExtra("CampusId", -1))
        val detail = launch<ContactDetailActivity>(intent)
        val roles = detail.findViewById<RecyclerView>(R.id.rv)
        assertEquals("Main campus", detail.findViewById<TextView>(R.id.title).text)
        // A role row shows its title, then each contact's name and a line of profession and phone
        // joined by two spaces.
        assertEquals(listOf("Dean's office", "Anna Petrova", "Dean  +10000000011", "Omar Said", "Secretary  +10000000012"),
            texts(roles.row(0)))
        assertEquals(listOf("International office", "Li Wei", "Visa officer  +10000000013"), texts(roles.row(1)))
        grant(Manifest.permission.CALL_PHONE)
        // Each role row holds its own RecyclerView of contacts; tapping the first contact of the
        // second role dials that contact.
        roles.row(1).findViewById<RecyclerView>(R.id.rv).row(0).performClick()
        assertEquals("tel:+10000000013", nextStarted()!!.dataString)
    }

    @Test
    fun contactsWithoutConnection() {
        offline()
        val contacts = launch<ContactsActivity>()
        // With no connection the screen shows only its title and the no-connection text.
        waitUntil { texts(contacts) == listOf("Contacts", "No internet connection") }
    }

    @Test
    fun campusShowsItsDetailsTaxisBeforeAirTicketsAndItsMap() {
        val campuses = launch<CampusesActivity>()
        campuses.findViewById<RecyclerView>(R.id.students_recycler_view).row(1).performClick()
        val intent = nextStarted()!!
        assertEquals(CampusActivity::class.java.name, intent.component!!.className)
        val campus = launch<CampusActivity>(intent)
        val address = campus.findViewById<View>(R.id.address)
        val tickets = campus.findViewById<RecyclerView>(R.id.rv)
        // Taxi rows come before air ticket rows. A row without an email shows only its name and
        // phone.
        assertEquals(listOf("Fast Taxi", "+10000000022"), texts(tickets.row(0)))
        assertEquals(listOf("Night Taxi", "+10000000023", "night@taxi.example"), texts(tickets.row(1)))
        assertEquals(listOf("Air Desk", "+10000000032", "desk@air.example"), texts(tickets.row(2)))
        assertEquals(listOf("Clinic campus", "7 Hospital Street", "+10000000003", "clinic@school.example"),
            texts(campus).take(4))
        address.performClick()
        // The address opens a geo URI built from the detail's latitude and longitude, labelled
        // with the address.
        assertEquals("geo:0,0?q=42.8421,74.5857 (7 Hospital Street)", nextStarted()!!.dataString)
        campus.findViewById<View>(R.id.email).performClick()
        // The email tap starts a chooser, and the mail intent sits inside it under EXTRA_INTENT
        // with the address as its scheme specific part.
        val mail = nextStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("clinic@school.example", mail.data!!.schemeSpecificPart)
        grant(Manifest.permission.CALL_PHONE)
        campus.findViewById<View>(R.id.phone).performClick()
        assertEquals("tel:+10000000003", nextStarted()!!.dataString)
    }

    @Test
    fun campusAndItsContactsWithNoDetailFound() {
        // An empty list under page/contacts means no detail is found for the campus.
        serve("""{"page/contacts": []}""")
        val campus = launch<CampusActivity>(Intent(app, CampusActivity::class.java).putExtra("Campus", mainCampus))
        // The campus fields come from the extra; with no detail, the ticket list shows its empty
        // text.
        waitUntil { texts(campus) == listOf("Main campus", "1 Science Avenue", "+10000000001", "No items") }
        val detail = launch<ContactDetailActivity>(Intent(app, ContactDetailActivity::class.java)
            .putExtra("CampusId", 1).putExtra("campus", mainCampus))
        // The condition never holds, so this waits out the limit and lets the pending answer be
        // handled before the count is read.
        Host.runUntil(1) { false }
        assertEquals(0, detail.findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount)
    }

    @Test
    fun campusWithoutCoordinatesOpensNoMapAndAsksBeforeDialling() {
        offline()
        val campus = launch<CampusActivity>(Intent(app, CampusActivity::class.java)
            .putExtra("Campus", mainCampus))
        // Offline, no detail arrives, so the screen has no coordinates.
        waitUntil { texts(campus).contains("No internet connection") }
        campus.findViewById<View>(R.id.address).performClick()
        // With no coordinates, tapping the address starts nothing.
        assertNull(nextStarted())
        campus.findViewById<View>(R.id.phone).performClick()
        // Without CALL_PHONE, the phone tap asks for the permission instead of calling.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(campus).lastRequestedPermission.requestedPermissions[0])
        // An intent is still started, but it is not ACTION_CALL.
        assertNotEquals(Intent.ACTION_CALL, nextStarted()!!.action)
    }
}
