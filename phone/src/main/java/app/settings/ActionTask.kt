package app.settings

import android.content.Intent
import app.ui2.ConfettiView
import app.ui2.PermissionOnboardingFragment
import com.seldara.ActivityTracker.Interface.FragmentSettings
import util.AppUtils

class ActionTask(val action : Int, val target : Any, val argument : Any) : () -> Unit {

    // Actions 0 and 1 were library lambdas merged into this class (a DataStore file name, a
    // constraint tracker's listener removal); they are left out.
    override fun invoke() {
        perform()
    }

    @Suppress("UNCHECKED_CAST")
    fun perform() {
        when(action) {
            2 -> {
                (target as () -> Any?).invoke()
                (argument as ConfettiView).stopConfetti()
            }
            3 -> (target as PermissionOnboardingFragment).permissionLauncher.launch(argument as Array<String>)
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
