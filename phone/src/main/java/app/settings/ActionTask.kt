package app.settings

import android.content.Context
import android.content.Intent
import app.ui2.ConfettiView
import app.ui2.PermissionOnboardingFragment
import com.seldara.ActivityTracker.Interface.FragmentSettings
import util.AppUtils
import java.io.File

class ActionTask(val action : Int, val target : Any, val argument : Any) : () -> Any {

    override fun invoke(): Any {
        return when(action) {
            // Data store file of the given preferences name
            0 -> File((target as Context).applicationContext.filesDir, "datastore/${(argument as PrefsName).value}.preferences_pb")
            else -> {
                perform()
                Unit
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun perform() {
        when(action) {
            1 -> {
                val tracker: K0.f_2 = (target as J0.d_2).a
                val listener = argument as J0.b_2
                synchronized(tracker.c) {
                    if (tracker.d.remove(listener) && tracker.d.isEmpty()) {
                        tracker.d()
                    }
                }
            }
            2 -> {
                (target as () -> Any?).invoke()
                (argument as ConfettiView).stopConfetti()
            }
            3 -> (target as PermissionOnboardingFragment).permissionLauncher.a(argument as Array<String>)
            else -> {
                try {
                    (target as FragmentSettings).requireActivity().startActivity(argument as Intent)
                } catch (e : Exception) {
                    AppUtils.log("ActivitySettings.ServiceAutoStartup intent exception raised with exception message: $e")
                }
            }
        }
    }
}
