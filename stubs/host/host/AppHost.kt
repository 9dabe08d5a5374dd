/*
 * The start: does the host's part (see Host.kt) for one launcher activity, named by the system
 * property "activity" (MainActivity or HomeActivity), then prints the texts that its screen shows
 * and saves a PNG of it. Run through the README's start command.
 */
package host

import android.app.Activity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class AppHost {

    @Test
    fun start() {
        Host.start()
        val name = System.getProperty("activity", "MainActivity")
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName("com.edu.ism.ism.ui.mainScreen.$name") as Class<Activity>
        val activity = Robolectric.buildActivity(screen).setup().get()
        Host.runUntil(3) { false } // answers and pictures come in meanwhile
        val png = File(Host.root, "build/app/target/$name.png")
        Host.screenshot(activity, png)
        println("== $name shows:")
        Host.texts(activity.window.decorView).forEach { println("  $it") }
        println("== picture: $png")
    }
}
