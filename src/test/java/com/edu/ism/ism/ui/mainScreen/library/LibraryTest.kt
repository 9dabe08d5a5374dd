package com.edu.ism.ism.ui.mainScreen.library

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.edu.ism.ism.R
import com.edu.ism.ism.ScreenTest
import host.Host
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class LibraryTest : ScreenTest() {
    private val book get() = File(Environment.getExternalStorageDirectory(), "ISM/anatomy.pdf")

    private fun tapFirstBook(): LibraryActivity {
        val library = launch<LibraryActivity>()
        library.findViewById<RecyclerView>(R.id.books_recycler_view).row(0).performClick()
        return library
    }

    private fun assertViewerOpensTheBook(chooser: Intent) {
        val view = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("content://com.sunrisestudio.ism.provider/ism/anatomy.pdf", view.dataString)
        assertEquals("application/pdf", view.type)
        assertTrue(view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun listsTheBooksWithTheirCovers() {
        val list = launch<LibraryActivity>().findViewById<RecyclerView>(R.id.books_recycler_view)
        assertEquals(listOf("Medical chemistry", "K. Brown"), texts(list.row(1)))
        waitUntil { list.row(1).findViewById<ImageView>(R.id.book_image).drawable != null }
    }

    @Test
    fun emptyAndNoConnectionStates() {
        emptyThenOffline<LibraryActivity>("core/books/", "No books in library", "No internet connection")
    }

    @Test
    fun aBookNotYetDownloadedAsksForStorageFirst() {
        val library = tapFirstBook()
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            shadowOf(library).lastRequestedPermission.requestedPermissions[0])
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun downloadNotifiesAndThenTheBookOpensFromStorage() {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        book.delete()
        tapFirstBook()
        val download = shadowOf(app).nextStartedService
        assertEquals(DownloadService::class.java.name, download.component!!.className)
        assertTrue(download.getStringExtra("url")!!.endsWith("/files/anatomy.pdf"))

        Robolectric.buildService(DownloadService::class.java, download).create().startCommand(0, 1)
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notifications = shadowOf(manager)
        waitUntil { notifications.getNotification(1532424)?.extras?.getString("android.text") == "Download complete" }
        val done = notifications.getNotification(1532424)
        assertEquals("ismChannel", done.channelId)
        assertTrue(manager.getNotificationChannel("ismChannel") != null)
        assertEquals(File(Host.root, "stubs/backend/files/anatomy.pdf").readText(), book.readText())
        val open = shadowOf(done.contentIntent).savedIntent
        assertEquals("content://com.sunrisestudio.ism.provider/ism/anatomy.pdf", open.dataString)

        tapFirstBook()
        assertViewerOpensTheBook(nextStarted()!!)
        assertNull("a stored book is not downloaded again", shadowOf(app).nextStartedService)
    }

    @Test
    fun aFailedDownloadSaysSoAndLeavesNoFile() {
        val missing = Intent(app, DownloadService::class.java).putExtra("url", app.getString(R.string.base_url) + "files/none.pdf")
        Robolectric.buildService(DownloadService::class.java, missing).create().startCommand(0, 1)
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Downloading failed", ShadowToast.getTextOfLatestToast())
        assertFalse(File(book.parentFile, "none.pdf").exists())
    }
}
