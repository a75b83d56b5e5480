/*
 * Shows a dialog that prompts the user to open notification settings. Right after show(), without
 * waiting for a button press, it sends two local broadcasts and asks the fragment's communicator
 * to recreate the screen with animation.
 */
package app.ui2

import android.app.Activity
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.seldara.ActivityTracker.Interface.FragmentSettings
import com.seldara.ActivityTracker.R

fun notificationSettingsPrompt(fragment: FragmentSettings) {

    // The cast throws if the fragment has no activity; a finishing activity skips the dialog and
    // everything after it.
    if ((fragment.activity as Activity).isFinishing) {
        return
    }
    val dialog = AlertDialog2(
        fragment.requireActivity(),
        fragment.resources.getString(R.string.notification_prompt_title),
        fragment.getString(R.string.notification_prompt_msg)
    )
    dialog.addButton(
        fragment.getString(R.string.button_Open),
        ToggleAction.ACTION_13
    )
    dialog.show()
    LocalBroadcastManager.getInstance(
        fragment
            .requireActivity()
    ).sendBroadcast(Intent("AppMainNotificationSetting"))
    LocalBroadcastManager.getInstance(fragment.requireActivity())
        .sendBroadcast(Intent("DataFromStorageLoaded"))
    fragment
        .communicator
        .recreateWithAnimation()
}
