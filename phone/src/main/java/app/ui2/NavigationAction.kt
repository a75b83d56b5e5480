/*
 * Runs one of two actions on ActivityNavigation, chosen by kind. Kind 0 deals with the
 * POST_NOTIFICATIONS permission. Any other kind opens ActivityDetails through a result launcher,
 * so the result comes back to ActivityNavigation.
 */
package app.ui2

import android.Manifest
import android.content.Intent
import android.provider.Settings
import com.seldara.ActivityTracker.Interface.ActivityDetails
import com.seldara.ActivityTracker.Interface.ActivityNavigation

class NavigationAction(
    private val navigation: ActivityNavigation,
    private val kind: Int
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
                // Handle POST_NOTIFICATIONS permission rationale.
                if (navigation.shouldShowRequestPermissionRationale(
                        Manifest.permission.POST_NOTIFICATIONS
                    )) {
                    // Navigate to settings.

                    val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                        // A rationale is due when the permission was denied before, so this branch
                        // sends the user to this app's notification settings page instead of
                        // showing the request dialog again.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        putExtra(Settings.EXTRA_APP_PACKAGE, navigation.packageName)
                    }
                    navigation.startActivity(intent)
                }
                else
                {
                    // Navigate to permissions request dialog.
                    navigation.getPermissionLauncher().launch(
                        arrayOf(Manifest.permission.POST_NOTIFICATIONS)
                    )
                }
            }
            else -> {
                // Open Details activity.
                val intent = Intent(navigation, ActivityDetails::class.java)
                intent.putExtra("Animate", true)

                // OpenSubview carries the enum ordinal, so the receiver must read it back with the
                // same ViewMode order.
                intent.putExtra("OpenSubview", ViewMode.Days.ordinal)

                navigation.detailsActivityResultLauncher.launch(intent)
            }
        }
    }
}
