/*
 * Builds a suspend block to run in a CoroutineScope. The block marks the activity host busy and
 * shows a reset warning dialog. It then clears all app data, re-aggregates statistics, broadcasts
 * a main-notification refresh and recreates the settings screen.
 */
package app.ui2

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.seldara.ActivityTracker.Interface.FragmentSettings
import com.seldara.ActivityTracker.R
import drive.ActivityStatistics
import storage.ActivityHost
import kotlinx.coroutines.CoroutineScope
import util.AppUtils

/**
 * The returned lambda only captures settings, so nothing happens until a coroutine invokes it.
 */
fun resetDialog(settings: FragmentSettings): suspend CoroutineScope.() -> Unit = {

    ActivityHost(settings.requireContext()).setBusy(true)

    val ad = AlertDialog2(  settings.requireActivity(), settings.resources.getString(R.string.warningResetAllData),settings.getString(R.string.deleteAllData) )
    ad.addButton(  settings.getString(R.string.reset), ToggleAction.ACTION_9)
    ad.show()
    // the fragment must still be attached before the data is reset
    settings.requireActivity()
    AppUtils.resetAll()
    ActivityStatistics.aggregate(false)
    LocalBroadcastManager.getInstance(settings.requireActivity()).sendBroadcast(Intent("AppMainNotificationSetting"))

    settings.communicator.recreateWithAnimation()
}
