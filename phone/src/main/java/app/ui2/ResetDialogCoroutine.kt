package app.ui2

import broadcast.localBroadcastManager
import com.seldara.ActivityTracker.Interface.ActivityNavigation
import com.seldara.ActivityTracker.Interface.FragmentSettings
import com.seldara.ActivityTracker.R
import drive.ActivityStatistics
import helpers.resourceText
import helpers.sendSettingEvent
import storage.ActivityHost
import kotlinx.coroutines.CoroutineScope
import util.AppUtils

/**
 * The steps run in order: mark the host busy, show the warning, aggregate statistics, wipe all
 * data, notify listeners, then recreate the activity so the UI reloads from the reset state.
 */
fun resetDialog(settings: FragmentSettings): suspend CoroutineScope.() -> Unit = {

    ActivityHost(settings.requireContext()).setBusy(true)

    val ad = AlertDialog2(  settings.requireActivity(), settings.resources.getString(R.string.warningResetAllData),resourceText(settings, R.string.deleteAllData, "getString(...)" ) )
    ad.addButton(  resourceText(settings,R.string.reset, "getString(...)"), ToggleAction.RESET_ALL)
    ad.show()
    // the fragment must still be attached before the data is reset
    settings.requireActivity()
    ActivityStatistics.aggregate(false)
    AppUtils.resetAll()
    sendSettingEvent("AppMainNotificationSetting", localBroadcastManager(settings.requireActivity()))

    (settings.communicator as ActivityNavigation).recreateWithAnimation()
}
