/*
 * Turns one setting change into its side effects, with a caseIndex fixed per instance choosing the
 * action. invoke checks the index, requires a non-null value for indexes 0 to 15 and passes that
 * value to handle, which switches on the same index. Some cases navigate up in the settings nav
 * host; others store the value in AppPrefs, send a local broadcast and sometimes recreate the
 * screen. Indexes outside 0 to 15 ignore the value and react to a finished drive import instead.
 */
package app.ui2

import drive.DriveAction
import android.content.Intent
import app.billing2.AppPrefs
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.Navigation
import com.seldara.ActivityTracker.Interface.FragmentSettings
import com.seldara.ActivityTracker.R
import kotlin.jvm.internal.Lambda

class SettingChangeHandler (val settings: FragmentSettings, val caseIndex: Int) : Lambda<Unit>(1), (Any?) -> Unit {

    /**
     * For indexes 0 to 15, p1!! throws NullPointerException on a null value; any other index such
     * as -1 or 16 never reads p1, so null is accepted there.
     */
    override fun invoke(p1: Any?) {
        when (caseIndex) {

            0 -> handle(p1!!)
            1 -> handle(p1!!)
            2 -> handle(p1!!)
            3 -> handle(p1!!)
            4 -> handle(p1!!)
            5 -> handle(p1!!)
            6 -> handle(p1!!)
            7 -> handle(p1!!)
            8 -> handle(p1!!)
            9 -> handle(p1!!)
            10 -> handle(p1!!)
            11 -> handle(p1!!)
            12 -> handle(p1!!)
            13 -> handle(p1!!)
            14 -> handle(p1!!)
            15 -> handle(p1!!)
            else -> {
                val drive = settings.drive
                // Only an Import operation triggers recreation; any other operation leaves the
                // screen unchanged.
                if (drive.operation == DriveAction.Import) {
                    val app = settings.communicator
                    app.recreateWithAnimation()
                }
            }
        }
    }


   /**
    * handle switches on caseIndex again, not on p1, so a caller must use an instance whose index
    * selects the intended branch.
    */
   fun handle(p1: Any) {
        when (caseIndex) {
            0 -> Navigation.findNavController(settings.requireActivity(), R.id.settingsNavHost).navigateUp()
            1 -> {
                // Only a value whose text is exactly "true" enables the badge: Boolean true or
                // "true" give true, while "True" or 1 give false.
                AppPrefs.appIconBadge = p1.toString() == "true"
                AppPrefs.prefEdit.putBoolean("AppIconBadge", AppPrefs.appIconBadge)
                // commit is called before sendBroadcast, so the flag is written before receivers
                // are told.
                AppPrefs.prefEdit.commit()
                LocalBroadcastManager.getInstance(settings.requireActivity()).sendBroadcast(Intent("AppMainNotificationSetting"))
            }
            2 -> {
                AppPrefs.appNotifications = p1.toString() == "true"
                AppPrefs.prefEdit.putBoolean("AppNotifications", AppPrefs.appNotifications)
                AppPrefs.prefEdit.commit()
                // Cases 2 and 3 send the same AppNotificationSetting action and differ only in the
                // notification extra.
                val intent =  Intent("AppNotificationSetting")
                intent.putExtra("notification", "DailyNotificationsAlarm")
                LocalBroadcastManager.getInstance(settings.requireActivity()).sendBroadcast(intent)
            }
            3 -> {
                // The broadcast names which alarm to reschedule.
                AppPrefs.setWeeklyOverviewNotification(p1.toString() == "true")
                val intent =  Intent("AppNotificationSetting")
                intent.putExtra("notification", "WeeklyNotificationAlarm")
                LocalBroadcastManager.getInstance(settings.requireActivity()).sendBroadcast(intent)
            }
            4 -> Navigation.findNavController(settings.requireActivity(), R.id.settingsNavHost).navigateUp()
            // Cases 5 to 8 recreate the screen after the WidgetSetting broadcast; cases 10 to 13
            // only broadcast.
            5 -> {
                // toString().toInt() accepts an Int or a numeric string such as "2"; a Float 2.0
                // becomes "2.0" and throws NumberFormatException.
                AppPrefs.userSex =p1.toString().toInt()
                AppPrefs.prefEdit.putInt("UserSex", AppPrefs.userSex)
                AppPrefs.prefEdit.commit()
                LocalBroadcastManager.getInstance(settings.requireActivity()).sendBroadcast(Intent("WidgetSetting"))
                (settings.communicator).recreateWithAnimation()
            }
            6 -> {
                // p1 must already be a Number: 70 is stored as 70.0f, while a String such as "70"
                // throws ClassCastException, unlike the integer cases that parse text.
                AppPrefs.userWeight= (p1 as Number).toFloat()
                AppPrefs.prefEdit.putFloat("Weight", AppPrefs.userWeight)

                AppPrefs.prefEdit.commit()
                LocalBroadcastManager.getInstance(settings.requireActivity()).sendBroadcast(Intent("WidgetSetting"))
                (settings.communicator).recreateWithAnimation()
            }
            7 -> {
                AppPrefs.userHeight= (p1 as Number).toFloat()
                AppPrefs.prefEdit.putFloat("Height", AppPrefs.userHeight)

                AppPrefs.prefEdit.commit()
                LocalBroadcastManager.getInstance(settings.requireActivity()).sendBroadcast(Intent("WidgetSetting"))
                (settings.communicator).recreateWithAnimation()
            }
            8 -> {
                AppPrefs.userStepLength= (p1 as Number).toFloat()
                AppPrefs.prefEdit.putFloat("UserStepLength", AppPrefs.userStepLength)

                AppPrefs.prefEdit.commit()
                LocalBroadcastManager.getInstance(settings.requireActivity()).sendBroadcast(Intent("WidgetSetting"))
                (settings.communicator).recreateWithAnimation()
            }
            9 -> Navigation.findNavController(settings.requireActivity(), R.id.settingsNavHost).navigateUp()
            10 -> {
                AppPrefs.todayWidgetTheme =p1.toString().toInt()
                AppPrefs.prefEdit.putInt("TodayWidgetTheme", AppPrefs.todayWidgetTheme)
                AppPrefs.prefEdit.commit()
                LocalBroadcastManager.getInstance(settings.requireActivity()).sendBroadcast(Intent("WidgetSetting"))
            }
            11 -> {
                // Cases 11 to 13 store through AppPrefs setters instead of prefEdit and do not
                // recreate the screen.
                AppPrefs.setTodayWidgetLeftStat(p1.toString().toInt())
                LocalBroadcastManager.getInstance(settings.requireActivity()).sendBroadcast(Intent("WidgetSetting"))
            }
            12 -> {
                AppPrefs.setTodayWidgetRightStat(p1.toString().toInt())
                LocalBroadcastManager.getInstance(settings.requireActivity()).sendBroadcast(Intent("WidgetSetting"))
            }
            13 -> {
                AppPrefs.setTodayWidgetTransLevel(p1.toString().toInt())
                LocalBroadcastManager.getInstance(settings.requireActivity()).sendBroadcast(Intent("WidgetSetting"))
            }
            // Index 15 lands here, as does any index outside 0 to 14 when handle is called
            // directly.
            14 -> Navigation.findNavController(settings.requireActivity(), R.id.settingsNavHost).navigateUp()
            else -> Navigation.findNavController(settings.requireActivity(), R.id.settingsNavHost).navigateUp()
        }
    }
}
