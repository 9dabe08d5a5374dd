/*
 * Part of the Android host stand-in (see Host.kt): Robolectric's own shadow of the platform's zoom
 * buttons skips their construction, so the map's calls that enable or disable them would reach
 * buttons that were never made. On a device they exist; here those calls do nothing.
 */
package host

import android.widget.ZoomButtonsController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowZoomButtonsController

@Implements(ZoomButtonsController::class)
class ZoomButtonsControllerShadow : ShadowZoomButtonsController() {

    @Implementation
    protected fun setZoomInEnabled(enabled: Boolean) {
    }

    @Implementation
    protected fun setZoomOutEnabled(enabled: Boolean) {
    }
}
