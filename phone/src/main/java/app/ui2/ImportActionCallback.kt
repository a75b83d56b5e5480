/*
 * Runs one of two actions for PermissionOnboardingFragment: kind 0 opens the GoogleFit activity
 * through settingsLauncher, and any other kind shows iconDone on the right of button2.
 */
package app.ui2

import android.content.Intent
import com.seldara.ActivityTracker.Engine.GoogleFit

class ImportActionCallback(
    private val host: PermissionOnboardingFragment,
    private val kind: Int
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
                host.settingsLauncher.launch(
                    Intent(host.requireContext(), GoogleFit::class.java)
                )
            }
            else -> host.button2.setCompoundDrawables(null, null, host.iconDone, null)
        }
    }
}
