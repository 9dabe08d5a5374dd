package com.edu.ism.ism.ui.mainScreen.application

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.edu.ism.ism.R
import com.edu.ism.ism.ScreenTest
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class ApplicantFormTest : ScreenTest() {

    /** The gallery's media store, as far as the form asks it: the path of a picked photo. */
    class MediaStoreProvider : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(photoPath)) }
        override fun getType(uri: Uri) = "image/png"
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    companion object {
        val photo: File = File.createTempFile("photo", ".png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        var photoPath: String? = photo.path
    }

    private val texts = mapOf(R.id.name to "Aisha", R.id.surname to "Khan", R.id.citizen to "India",
        R.id.passport_number to "P123", R.id.year_of_completion to "2020", R.id.gpa to "3.5",
        R.id.address_of_parents to "5 Lake Road")

    private fun ApplicationActivity.fill(name: String = "Aisha") {
        texts.forEach { (id, text) -> findViewById<TextView>(id).text = text }
        findViewById<TextView>(R.id.name).text = name
        for (date in listOf(R.id.dateOfBirth, R.id.date_of_issue, R.id.date_of_expiery)) {
            pickDate(findViewById(date), 2001, 0, 31)
        }
        findViewById<RadioButton>(R.id.femaleRadio).isChecked = true
        findViewById<RadioButton>(R.id.singleRadio).isChecked = true
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        grant(Manifest.permission.READ_EXTERNAL_STORAGE)
        findViewById<View>(R.id.imagetext).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val pick = shadowOf(this).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        assertEquals(2, pick.requestCode)
        shadowOf(this).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/1")))
        assertTrue(findViewById<View>(R.id.currentImageCardView).isShown)
        findViewById<View>(R.id.nextButton).performClick()
    }

    @Test
    fun validApplicationGoesOutWithItsPhoto() {
        val received = serve("{}")
        val activity = launch<ApplicationActivity>()
        activity.fill()
        val progress = activity.findViewById<View>(R.id.progress_bar)
        assertTrue(progress.isShown)
        waitUntil { !progress.isShown }
        assertEquals("Success!!", ShadowToast.getTextOfLatestToast())
        val record = File(received, "students_applicants.jsonl").readText()
        for (field in listOf(""""name":"Aisha"""", """"gender":"F"""", """"marital_status":"S"""",
                """"birthday":"2001-1-31"""", """"gpa":"3.5"""", """"address_of_parents":"5 Lake Road"""")) {
            assert(record.contains(field)) { "$field in $record" }
        }
        val stored = File(received, "photos").listFiles()!!.single()
        assertTrue(stored.name.endsWith(photo.name))
        assertArrayEquals(photo.readBytes(), stored.readBytes())
    }

    @Test
    fun everyMissingFieldAndChoiceIsMarked() {
        val activity = launch<ApplicationActivity>()
        activity.findViewById<TextView>(R.id.year_of_completion).text = "20"
        activity.findViewById<TextView>(R.id.gpa).text = "."
        activity.findViewById<View>(R.id.nextButton).performClick()
        for (id in listOf(R.id.name, R.id.surname, R.id.dateOfBirth, R.id.citizen, R.id.date_of_issue, R.id.date_of_expiery,
                R.id.year_of_completion, R.id.gpa, R.id.imagetext, R.id.femaleRadio, R.id.singleRadio)) {
            assertEquals("!", activity.findViewById<TextView>(id).error)
        }
        assertFalse(activity.findViewById<View>(R.id.progress_bar).isShown)
    }

    @Test
    fun aPhotoWithoutAPathIsAskedForAgain() {
        val received = serve("{}")
        val activity = launch<ApplicationActivity>()
        photoPath = null
        try {
            activity.fill()
        } finally {
            photoPath = photo.path
        }
        assertEquals("!", activity.findViewById<TextView>(R.id.imagetext).error)
        assertFalse(activity.findViewById<View>(R.id.progress_bar).isShown)
        assertFalse(File(received, "students_applicants.jsonl").exists())
    }

    @Test
    fun refusedApplicationHidesProgressAndIsNotStored() {
        val received = serve("{}")
        val activity = launch<ApplicationActivity>()
        activity.fill(name = " ")
        waitUntil { !activity.findViewById<View>(R.id.progress_bar).isShown }
        assertFalse(File(received, "students_applicants.jsonl").exists())
    }
}
