package runnables

import android.app.Activity
import android.os.Handler
import android.view.View
import app.billing2.AppPrefs

/**
 * The intro overlay of the main screen (kind 1). It looks again every 100 ms until the last days'
 * data is loaded (AppPrefs.dataLoaded), then fades the overlay out and hands it to hideIntro,
 * which removes it.
 */
class IntroRunnable(
    private val activity: Activity,
    private val introLayout: View,
    private val handler: Handler,
    private val hideIntro: Runnable,
    private val kind: Int
) : Runnable {
    override fun run() {
        if (activity.isFinishing) return
        if (!AppPrefs.dataLoaded) {
            handler.postDelayed(this, 100)
            return
        }
        introLayout.animate().alpha(0f).setDuration(500)
        handler.postDelayed(hideIntro, 500)
    }
}
