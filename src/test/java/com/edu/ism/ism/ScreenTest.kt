package com.edu.ism.ism

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import backend.SchoolBackend
import com.edu.ism.ism.retrofit.ISMApiService
import host.Host
import java.io.File
import java.net.ServerSocket
import java.nio.file.Files
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Runs screens as a device would, against the backend replacement, or against one serving
 * [serve]'s data, or against no server at all ([offline]).
 */
@RunWith(RobolectricTestRunner::class)
abstract class ScreenTest {
    private var ownBackend: SchoolBackend? = null
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startHost() = Host.start()

    @After
    fun stopOwnBackend() {
        ownBackend?.stop()
    }

    inline fun <reified T : Activity> launch(intent: Intent = Intent(app, T::class.java)): T =
        Robolectric.buildActivity(T::class.java, intent).setup().get()

    fun waitUntil(done: () -> Boolean) = check(Host.runUntil(done = done)) { "the screen did not get there" }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    fun grant(vararg permissions: String) = shadowOf(app).grantPermissions(*permissions)

    /**
     * The app asks a backend that answers from this data (JSON, as stubs/backend/data.json) and
     * stores what it accepts in the folder returned.
     */
    fun serve(data: String): File {
        val folder = Files.createTempDirectory("backend").toFile()
        val port = ServerSocket(0).use { it.localPort }
        ownBackend = SchoolBackend(File(folder, "data.json").apply { writeText(data) }, port, folder)
        use("http://127.0.0.1:$port/")
        return folder
    }

    /** The device is online, but nothing answers the app. */
    fun unreachable() = use("http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/")

    /** No network: nothing answers the app, and the device reports no connection. */
    fun offline() {
        unreachable()
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
    }

    fun backOnline() = use(app.getString(R.string.base_url))

    private fun use(baseUrl: String) {
        App.client = Retrofit.Builder().baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create()).build().create(ISMApiService::class.java)
    }

    /**
     * Launches the screen twice: with [path] answering an empty list, until it shows [emptyText],
     * then with no connection, until it shows [offlineText].
     */
    inline fun <reified T : Activity> emptyThenOffline(path: String, emptyText: String, offlineText: String): Pair<T, T> {
        serve("""{"$path": []}""")
        val empty = launch<T>()
        waitUntil { texts(empty).contains(emptyText) }
        offline()
        val failed = launch<T>()
        waitUntil { texts(failed).contains(offlineText) }
        return empty to failed
    }

    fun pickDate(field: View, year: Int, month: Int, day: Int) {
        field.performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(year, month, day)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    fun texts(activity: Activity) = Host.texts(activity.window.decorView)

    fun texts(view: View) = Host.texts(view)

    fun RecyclerView.row(position: Int): View {
        scrollToPosition(position)
        waitUntil { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }
}
