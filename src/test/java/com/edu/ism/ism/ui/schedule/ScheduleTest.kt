package com.edu.ism.ism.ui.schedule

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Spinner
import com.edu.ism.ism.R
import com.edu.ism.ism.ScreenTest
import com.edu.ism.ism.model.Group
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ScheduleTest : ScreenTest() {

    private fun schedule(group: Group, semester: String) = launch<ScheduleActivity>(
        Intent(app, ScheduleActivity::class.java).putExtra("group", group).putExtra("semester", semester))

    @Test
    fun filterOpensTheScheduleOfTheChosenGroupAndSemester() {
        val filter = launch<FilterScheduleActivity>()
        val groups = filter.findViewById<Spinner>(R.id.group)
        val semesters = filter.findViewById<Spinner>(R.id.semester)
        waitUntil { groups.adapter?.count == 2 && semesters.adapter?.count == 2 }
        groups.setSelection(0)
        semesters.setSelection(0)
        filter.onClickOK(filter.findViewById(R.id.semester))
        val intent = nextStarted()!!
        assertEquals(Group("5", "MED-1-21"), intent.getSerializableExtra("group"))
        assertEquals("1", intent.getStringExtra("semester"))
        assertTrue(filter.isFinishing)
        val days = schedule(Group("5", "MED-1-21"), "1")
        val list = days.findViewById<RecyclerView>(R.id.rv)
        assertEquals(listOf("2026-09-07", "Monday", "09:00", "Anatomy", "11:00", "Biology"), texts(list.row(0)))
        assertEquals(listOf("2026-09-08", "Tuesday", "10:00", "Chemistry"), texts(list.row(1)))
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("MED-1-21", texts(days)[0])
    }

    @Test
    fun theBackendFiltersByGroupAndSemester() {
        val other = schedule(Group("6", "MED-2-21"), "1").findViewById<RecyclerView>(R.id.rv)
        assertEquals(listOf("2026-09-07", "Monday", "09:00", "Physiology"), texts(other.row(0)))
        assertEquals(1, other.adapter!!.itemCount)
        val none = schedule(Group("6", "MED-2-21"), "2")
        waitUntil { texts(none).contains("empty") }
    }

    @Test
    fun noConnectionThenTryAgain() {
        offline()
        val days = schedule(Group("5", "MED-1-21"), "2")
        waitUntil { days.findViewById<View>(R.id.layout_no_internet_connection).isShown }
        backOnline()
        days.findViewById<View>(R.id.button_try_again_connect_to_internet).performClick()
        assertTrue(days.findViewById<View>(R.id.progress_bar).isShown)
        waitUntil { texts(days).contains("Histology") }
    }
}
