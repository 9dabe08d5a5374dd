/*
 * Shows the main menu as a two-column grid and opens a screen for each tapped entry. The menu
 * entries are loaded once into `list` and handed to `MenuRVAdapter`, so an adapter position
 * indexes the same list the click handler reads. When the view is created, it is inflated, the
 * recycler view is looked up, and the adapter, layout and click listener are attached. A tap is
 * routed by the entry's `slag` text to a fixed activity class.
 */
package com.edu.ism.ism.ui.mainScreen.fragments

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.edu.ism.ism.R
import com.edu.ism.ism.model.GeneratedMenu
import com.edu.ism.ism.model.Menu
import com.edu.ism.ism.ui.contacts.ContactsActivity
import com.edu.ism.ism.ui.mainScreen.MenuRVAdapter
import com.edu.ism.ism.ui.mainScreen.OnItemClickListener
import com.edu.ism.ism.ui.mainScreen.application.Application2Activity
import com.edu.ism.ism.ui.mainScreen.application.ApplicationActivity
import com.edu.ism.ism.ui.mainScreen.events.EventsActivity
import com.edu.ism.ism.ui.mainScreen.ismstudentcouncil.ISMStudentCouncilActivity
import com.edu.ism.ism.ui.mainScreen.library.LibraryActivity
import com.edu.ism.ism.ui.mainScreen.passport_visa_procedure.PassportAndVisaProcedureActivity
import com.edu.ism.ism.ui.mainScreen.ticket_air.AirTickerActivity
import com.edu.ism.ism.ui.mainScreen.ticket_taxi.TaxiTicketActivity
import com.edu.ism.ism.ui.mainScreen.video_section.VideoActivity
import com.edu.ism.ism.ui.schedule.FilterScheduleActivity

class MenuFragment : Fragment() {
    private var rv : RecyclerView? = null
    private val TAG = MenuFragment::class.java.simpleName
    /**
     * Built once when the fragment object is constructed, so every view recreation reuses the same
     * entries and order.
     */
    val list : List<Menu> = GeneratedMenu.getMenuList()

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView( inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle? ) : View? {
        val view = inflater.inflate(R.layout.fragment_menu, container, false)
        // Must be assigned before `setupRecyclerView()`, because all its calls go through `rv?`
        // and would silently do nothing while it is null.
        rv = view.findViewById(R.id.menu_recycler_view)
        setupRecyclerView()
        return view
    }

    private fun setupRecyclerView() {
        val adapter = MenuRVAdapter(list)
        rv?.adapter = adapter
        // Span count 2 puts entries side by side, so positions 0 and 1 form the first row, 2 and 3
        // the second, and so on.
        rv?.layoutManager = GridLayoutManager(activity, 2)
        rv?.isFocusable = false
        adapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick( position : Int ) {
                // Matching is exact string equality on `slag`, including the space in the passport
                // entry; an entry whose `slag` matches no branch is ignored on tap. `position`
                // must be a valid index into `list`.
                when (list[position].slag) {
                    "applicant"      -> startActivity(Intent(activity, Application2Activity::class.java))
                    "application"    -> startActivity(Intent(activity, ApplicationActivity::class.java))
                    "student"        -> startActivity(Intent(activity, ContactsActivity::class.java))
                    "events"         -> startActivity(Intent(activity, EventsActivity::class.java))
                    "passport_and_visa procedure"         -> startActivity(Intent(activity, PassportAndVisaProcedureActivity::class.java))
                    "schedule"       -> startActivity(Intent(activity, FilterScheduleActivity::class.java))
                    "video"            -> startActivity(Intent(activity, VideoActivity::class.java))
                    "library"        -> startActivity(Intent(activity, LibraryActivity::class.java))
                    "ticket_taxi"         -> startActivity(Intent(activity, TaxiTicketActivity::class.java))
                    "student_council" -> startActivity(Intent(activity, ISMStudentCouncilActivity::class.java))
                    "ticket_air" -> startActivity(Intent(activity, AirTickerActivity::class.java))
                }
            }

            // Long presses are accepted but do nothing.
            override fun onItemLongClick( position : Int ) {
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e(TAG, "oncreate")
    }

    companion object {
        /**
         * Returns a new fragment with no arguments; all its content comes from `GeneratedMenu`.
         */
        fun newInstance() : MenuFragment {
            return MenuFragment()
        }
    }
}
