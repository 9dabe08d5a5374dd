package com.edu.ism.ism.ui.mainScreen.application

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.edu.ism.ism.R
import com.edu.ism.ism.ScreenTest
import host.Host
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class LetterRequestTest : ScreenTest() {
    private val fields = listOf(R.id.name, R.id.student_id, R.id.passport_number, R.id.citizen_of, R.id.campus,
        R.id.semester, R.id.group)

    private fun Application2Activity.fill(name: String = "Aisha Khan") {
        fields.forEach { findViewById<TextView>(it).text = "2" }
        findViewById<TextView>(R.id.name).text = name
        pickDate(findViewById(R.id.dateOfBirth), 2000, 2, 7)
        findViewById<CheckBox>(R.id.certificates_letter).isChecked = true
        findViewById<CheckBox>(R.id.checkBox).isChecked = true
        findViewById<View>(R.id.confirm_button).performClick()
    }

    @Test
    fun validLetterIsSentStoredAndTheFieldsReset() {
        val received = serve("{}")
        val activity = launch<Application2Activity>()
        activity.fill()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Success!!" }
        val record = File(received, "students_letter.jsonl").readText()
        for (field in listOf(""""name":"Aisha Khan"""", """"date_of_birth":"2000-3-7"""", """"bona_fide":"true"""",
                """"admission_letter":"false"""", """"additional":""""", """"group":"2"""")) {
            assert(record.contains(field)) { "$field in $record" }
        }
        fields.forEach { assertEquals("", activity.findViewById<TextView>(it).text.toString()) }
    }

    @Test
    fun everyMissingFieldIsMarkedAndNothingIsSent() {
        val received = serve("{}")
        val activity = launch<Application2Activity>()
        activity.findViewById<View>(R.id.confirm_button).performClick()
        for (id in fields + R.id.dateOfBirth + R.id.checkBox) {
            assertEquals("!", activity.findViewById<TextView>(id).error)
        }
        assertEquals("Please choose the letter you need!", ShadowToast.getTextOfLatestToast())
        Host.runUntil(1) { false }
        assertFalse(File(received, "students_letter.jsonl").exists())
    }

    @Test
    fun serverErrorShowsItsBody() {
        serve("{}")
        launch<Application2Activity>().fill(name = " ")
        waitUntil { ShadowToast.getTextOfLatestToast() == "The field \"name\" is required" }
    }

    @Test
    fun failedConnectionShowsTheBadConnectionMessage() {
        offline()
        launch<Application2Activity>().fill()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Bad internet connection" }
    }

    @Test
    fun extraTextFieldShowsOnlyWhileItsBoxIsChecked() {
        val activity = launch<Application2Activity>()
        val box = activity.findViewById<CheckBox>(R.id.additional_letter)
        val extra = activity.findViewById<View>(R.id.additional_edit_text)
        box.isChecked = true
        assertEquals(View.VISIBLE, extra.visibility)
        box.isChecked = false
        assertEquals(View.GONE, extra.visibility)
    }
}
