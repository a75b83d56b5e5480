package app.billing2

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Opens one of three system settings screens for this app, chosen by the action code, and then
 * runs the optional callback.
 */
class BatteryOptimizationAction(val activity : Activity, val callback : (() -> Unit)?, val action : Int): () -> Unit {

    override fun invoke() {
        // Code 0 opens the app details page and 1 asks to exempt this package from battery
        // optimization. Any other code opens the general battery optimization list.
        when(action) {
            0 -> {
                activity.startActivity(Intent().apply {
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    data = Uri.fromParts("package", activity.packageName, null)
                })
                // The callback runs as soon as `startActivity` returns, not when the user leaves
                // the screen, and it is skipped if `startActivity` throws.
                callback?.invoke()
            }
            1 -> {
                activity.startActivity(Intent().apply {
                    action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                    data = Uri.parse("package:${activity.packageName}")
                })
                callback?.invoke()
            }
            else -> {
                activity.startActivity(Intent().apply {
                    action = Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
                })
                callback?.invoke()
            }
        }
    }
}
