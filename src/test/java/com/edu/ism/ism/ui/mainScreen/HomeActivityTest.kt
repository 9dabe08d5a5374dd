/*
 * Checks the home screen's tabs. The menu grid opens the screen of a slag. The about tab shows its
 * text and social links, handles empty, error and offline answers, and retries. The contacts tab
 * lists campuses on a map and dials them, and the web tab loads the site and reloads on pull.
 * openTab selects a tab and runs the pending fragment transaction so its views exist before
 * lookup.
 */
package com.edu.ism.ism.ui.mainScreen

import android.Manifest
import android.content.Intent
import android.support.design.widget.BottomNavigationView
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.edu.ism.ism.R
import com.edu.ism.ism.ScreenTest
import com.edu.ism.ism.model.GeneratedMenu
import com.edu.ism.ism.ui.mainScreen.application.ApplicationActivity
import com.edu.ism.ism.ui.mainScreen.events.EventsActivity
import com.edu.ism.ism.ui.mainScreen.library.LibraryActivity
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.osmdroid.views.MapView
import org.robolectric.Shadows.shadowOf

class HomeActivityTest : ScreenTest() {

    /**
     * Setting selectedItemId fires the navigation listener. Executing pending transactions is
     * needed because commit runs later, and the fragment's views would not be found yet.
     */
    private fun openTab(item: Int): HomeActivity {
        val activity = launch<HomeActivity>()
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = item
        activity.supportFragmentManager.executePendingTransactions()
        return activity
    }

    @Test
    fun menuTabOpensTheScreenOfEachSlag() {
        val activity = launch<HomeActivity>()
        val grid = activity.findViewById<RecyclerView>(R.id.menu_recycler_view)
        val menu = GeneratedMenu.getMenuList()
        // Three slags are sampled. Each row position comes from GeneratedMenu, so the grid follows
        // that list's order.
        val opened = mapOf("application" to ApplicationActivity::class.java, "events" to EventsActivity::class.java,
            "library" to LibraryActivity::class.java)
        for ((slag, screen) in opened) {
            grid.row(menu.indexOfFirst { it.slag == slag }).performClick()
            assertEquals(screen.name, nextStarted()!!.component!!.className)
        }
    }

    @Test
    fun aboutTabShowsTheDescriptionAndOpensTheSocialLinks() {
        val activity = openTab(R.id.navigation_about)
        val facebook = activity.findViewById<View>(R.id.btnFacebook)
        waitUntil { facebook.isShown }
        assertTrue(activity.findViewById<TextView>(R.id.aboutUsDescription).text.contains("medicine in English"))
        facebook.performClick()
        // The Facebook button opens the link as the started intent's data.
        assertEquals("https://www.facebook.com/school.example", nextStarted()!!.dataString)
        activity.findViewById<View>(R.id.btnInstagram).performClick()
        // The Instagram button targets the Instagram app by package.
        assertEquals("com.instagram.android", nextStarted()!!.`package`)
    }

    @Test
    fun aboutTabWithoutConnectionTriesAgain() {
        offline()
        val activity = openTab(R.id.navigation_about)
        waitUntil { activity.findViewById<View>(R.id.layout_no_internet_connection).isShown }
        backOnline()
        activity.findViewById<View>(R.id.button_try_again_connect_to_internet).performClick()
        // Right after the try again tap the progress bar shows, and the content view appears once
        // the answer arrives.
        assertTrue(activity.findViewById<View>(R.id.progress_bar).isShown)
        waitUntil { activity.findViewById<View>(R.id.contentView).isShown }
    }

    @Test
    fun aboutAndContactsTabsWithAnEmptyAnswer() {
        // Empty lists for both the about and campus paths.
        serve("""{"page/about": [], "page/campus": []}""")
        val about = openTab(R.id.navigation_about)
        // An empty about answer shows "empty" as the description and hides the social buttons.
        waitUntil { about.findViewById<TextView>(R.id.aboutUsDescription).text == "empty" }
        assertFalse(about.findViewById<View>(R.id.btnFacebook).isShown)
        val contacts = openTab(R.id.navigation_contacts)
        waitUntil { contacts.findViewById<View>(R.id.contentView).isShown }
        // An empty campus list gives no rows and no map overlays.
        assertEquals(0, contacts.findViewById<RecyclerView>(R.id.campusRV).adapter!!.itemCount)
        assertEquals(0, contacts.findViewById<MapView>(R.id.map).overlays.size)
    }

    @Test
    fun aboutAndContactsTabsOnAServerErrorTryAgain() {
        // No data under any path, so both tabs get an error answer.
        serve("{}")
        for (tab in listOf(R.id.navigation_about, R.id.navigation_contacts)) {
            val activity = openTab(tab)
            val noInternet = activity.findViewById<View>(R.id.layout_no_internet_connection)
            waitUntil { noInternet.isShown }
            activity.findViewById<View>(R.id.button_try_again_connect_to_internet).performClick()
            // Try again hides the no-connection layout at once while it asks again, and the layout
            // returns when the error repeats.
            assertFalse(noInternet.isShown)
            waitUntil { noInternet.isShown }
        }
    }

    @Test
    fun tabsLeftBeforeAnUnreadableAnswerComesDoNotCrash() {
        // A bare number where a campus or about object is expected cannot be read. The test leaves
        // both tabs before their answers arrive, then checks that the late failures do not crash
        // the menu tab.
        serve("""{"page/about": [1], "page/campus": [1]}""")
        val activity = openTab(R.id.navigation_about)
        val navigation = activity.findViewById<BottomNavigationView>(R.id.navigation)
        navigation.selectedItemId = R.id.navigation_contacts
        activity.supportFragmentManager.executePendingTransactions()
        navigation.selectedItemId = R.id.navigation_menu
        activity.supportFragmentManager.executePendingTransactions()
        // The condition never holds, so this waits out the limit, letting both failed answers
        // arrive after their tabs are gone.
        Host.runUntil(1) { false }
        assertTrue(activity.findViewById<View>(R.id.menu_recycler_view).isShown)
    }

    @Test
    fun contactsTabShowsAMainNumberWithoutASecondOne() {
        // The additional number is empty, so the row shows only the name, address and main phone.
        serve("""{"page/campus": [{"name": "Main campus", "latitude": "42.87", "longitude": "74.61", "address": "1 Science Avenue",
            "phone_number": "+10000000001", "additional_phone_number1": "", "email": ""}]}""")
        val row = openTab(R.id.navigation_contacts).findViewById<RecyclerView>(R.id.campusRV).row(0)
        assertEquals(listOf("Main campus", "1 Science Avenue", "+10000000001"), texts(row))
    }

    @Test
    fun contactsTabListsCampusesOnTheMapAndDialsThem() {
        val activity = openTab(R.id.navigation_contacts)
        val list = activity.findViewById<RecyclerView>(R.id.campusRV)
        val map = activity.findViewById<MapView>(R.id.map)
        assertEquals("Clinic campus", texts(list.row(1))[0])
        // Two campuses give two overlays on the map.
        assertEquals(2, map.overlays.size)
        list.row(1).findViewById<View>(R.id.title).performClick()
        // Tapping a campus title centres the map on its coordinates, within 0.001 degrees.
        assertEquals(42.8421, map.mapCenter.latitude, 1e-3)
        assertEquals(74.5857, map.mapCenter.longitude, 1e-3)
        val phone = list.row(1).findViewById<View>(R.id.phone_number)
        phone.performClick()
        // The first tap, without CALL_PHONE, asks for the permission.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        grant(Manifest.permission.CALL_PHONE)
        // Once the permission is granted, the same tap calls the number at once with ACTION_CALL.
        phone.performClick()
        val call = nextStarted()!!
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:+10000000003", call.dataString)
    }

    @Test
    fun contactsTabWithoutConnection() {
        offline()
        val activity = openTab(R.id.navigation_contacts)
        waitUntil { activity.findViewById<View>(R.id.layout_no_internet_connection).isShown }
    }

    @Test
    fun webTabLoadsTheSiteAndPullingReloadsIt() {
        val activity = openTab(R.id.navigation_web)
        val web = shadowOf(activity.findViewById<WebView>(R.id.web_view))
        // The web tab loads the site as soon as it opens.
        assertEquals("http://campus.example/", web.lastLoadedUrl)
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
        swipe.isRefreshing = true
        // Setting isRefreshing does not notify the listener, which fires only from a pull gesture.
        // Reflection on the private mListener field calls it directly.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // A refresh must reload the page once and turn the spinner off.
        waitUntil { web.reloadInvocations == 1 && !swipe.isRefreshing }
    }
}
