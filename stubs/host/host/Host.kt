/*
 * Stand-in for the Android host's part when the app runs under Robolectric (the start and the
 * tests): runs the backend replacement on the port of the app's base_url, creates the manifest's
 * Picasso provider as a device does at start-up, runs the main looper while answers arrive, and
 * reads back what a screen shows.
 */
package host

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.SchoolBackend
import com.edu.ism.ism.R
import com.squareup.picasso.PicassoProvider
import java.io.File
import java.net.BindException
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

object Host {
    val root: File = File(System.getProperty("ism.root", ".")).canonicalFile
    private var backend: SchoolBackend? = null

    fun start() {
        if (backend == null) {
            val port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).port
            backend = try {
                SchoolBackend(File(root, "stubs/backend/data.json"), port, File(root, "build/app/target/backend-received"))
            } catch (e: BindException) {
                null // already served on this machine, by another class loader or process
            }
        }
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.sunrisestudio.ism.com.squareup.picasso")
    }

    /** Runs the main looper until [done] holds, for [seconds] at most. */
    fun runUntil(seconds: Int = 10, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return true
            Thread.sleep(10)
        }
        return false
    }

    /** The texts that the shown views hold, in the order of the view tree. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString().trim()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun screenshot(activity: Activity, file: File) {
        val view = activity.window.decorView
        view.measure(View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(view.height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, view.width, view.height)
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
