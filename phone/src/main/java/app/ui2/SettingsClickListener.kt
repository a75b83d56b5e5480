/*
 * Dispatches every tap on the settings screen: the integer fixed at construction picks one branch
 * of a single when block, and the argument passed to invoke carries the chosen value for the
 * branches that need one. The branches fall into four kinds: moves within the settings nav host,
 * AlertDialog2 prompts whose buttons hand work to SettingsActionTask or ToggleAction, external
 * intents, and preference changes. Most preference branches set the AppPrefs field, commit it
 * through the shared editor, then send a local broadcast and may ask the fragment's communicator
 * to recreate its views. The listener itself keeps only the fragment reference and the index, so
 * all lasting state lives in FragmentSettings and AppPrefs.
 */
package app.ui2

import drive.DriveAction
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.Navigation
import app.billing2.AppPrefs
import com.seldara.ActivityTracker.Interface.ActivitySubscriptions
import com.seldara.ActivityTracker.Interface.ActivityTutorial
import com.seldara.ActivityTracker.Interface.FragmentSettings
import com.seldara.ActivityTracker.R
import util.AppUtils
import java.util.Locale
import kotlin.jvm.internal.Lambda

/**
 * Click handler for the settings screen; [pi] selects the action that runs on [invoke].
 */
class SettingsClickListener(
    val settings: FragmentSettings,
    val pi: Int,
) : Lambda<Unit>(1), Function1<Any, Unit> {

    /**
     * Implements Function1 so the listener can be passed wherever a one-argument callback is
     * expected, and forwards straight to invoke_.
     */
    override fun invoke(o: Any) {
        invoke_(o)
    }

    /**
     * Every branch returns after its work, so one call runs exactly one action. Branches 14, 16,
     * 17, 19, 25 to 28 and else read o through its string form, and toInt or toFloat throw
     * NumberFormatException when that string is not a number.
     */
    fun invoke_(o: Any) {
        val settings = settings
        when (pi) {
            0 -> {
                // Does the same as branch 6 and moves back one destination in the settings nav
                // graph.
                Navigation.findNavController(settings.requireActivity(), R.id.settingsNavHost).navigateUp()
                return
            }
            1 -> {
                // Skips the dialog while the host activity is finishing, so no window is attached
                // to an activity that is going away.
                if (!(settings.activity as Activity).isFinishing) {
                    // Below Android Q the two storage permissions are requested first. The request
                    // is only launched, so the dialog below still opens at once rather than after
                    // the user answers.
                    if (!AppUtils.isQOrLater()) {
                        val permissions = settings.permissions
                        settings.importAndExportXmlRequestLauncher.launch(arrayOf(permissions[0], permissions[1]))
                    }
                    val activity = settings.activity as Activity
                    val dialogTitle = settings.resources.getString(2131886176)
                    val dialogText = settings.getString(2131886177)
                    val dialog = AlertDialog2(activity, dialogTitle, dialogText)

                    // The "Email" button runs task 0 and the second button runs task 1, and the
                    // index picks the work inside SettingsActionTask.
                    dialog.addButton("Email", SettingsActionTask(settings, 0))

                    val secondButton = settings.resources.getString(2131886240)

                    dialog.addButton(secondButton, SettingsActionTask(settings, 1))

                    dialog.show()
                }
                return
            }
            2 -> {
                if (!(settings.activity as Activity).isFinishing) {
                    // Joins the two help strings with a blank line between them.
                    val helpText = settings.resources.getString(2131886205) + "\n\n" + settings.resources.getString(2131886204)
                    val dialog = AlertDialog2(settings.activity as Activity, settings.resources.getString(2131886327), helpText)
                    val okButton = settings.getString(2131886235)
                    // The single OK button runs task 6.
                    dialog.addButton(okButton, SettingsActionTask(settings, 6))
                    dialog.show()
                }
                return
            }
            3 -> {
                val permissions = settings.permissions
                // The Drive export needs permissions[2]. When it is missing, only the request
                // launcher runs and no export starts here. When it is granted, the export starts
                // at once.
                if (ContextCompat.checkSelfPermission(settings.requireContext(), permissions[2]) != PackageManager.PERMISSION_GRANTED) {
                    settings.googleDriveExportRequestLauncher.launch(arrayOf(permissions[2]))
                } else {
                    settings.drive.startOperation(DriveAction.Export)
                }
                return
            }
            4 -> {
                val permissions = settings.permissions
                // Mirrors branch 3 for import, with its own launcher and DriveAction.Import.
                if (ContextCompat.checkSelfPermission(settings.requireContext(), permissions[2]) != PackageManager.PERMISSION_GRANTED) {
                    settings.googleDriveImportRequestLauncher.launch(arrayOf(permissions[2]))
                } else {
                    settings.drive.startOperation(DriveAction.Import)
                }
                return
            }
            5 -> {
                if ((settings.activity as Activity).isFinishing) return
                val dialog = AlertDialog2(settings.activity as Activity, settings.resources.getString(2131886327), settings.getString(2131886148))
                // The confirming button runs task 4 and the other is bound to
                // ToggleAction.ACTION_1.
                dialog.addButton(settings.getString(2131886348), SettingsActionTask(settings, 4))
                dialog.addButton(settings.resources.getString(2131886227), ToggleAction.ACTION_1)
                dialog.show()
                return
            }
            6 -> {
                Navigation.findNavController(settings.requireActivity(), R.id.settingsNavHost).navigateUp()
                return
            }
            7 -> {
                if (settings.requireActivity().isFinishing) return
                val dialogTitle = settings.getString(2131886202)
                val dialogText = settings.getString(2131886126)
                val dialog = AlertDialog2(settings.requireActivity(), dialogTitle, dialogText)
                // Follows the same two-button pattern as branch 5, with task 5 and
                // ToggleAction.ACTION_5.
                dialog.addButton(settings.getString(2131886348), SettingsActionTask(settings, 5))
                dialog.addButton(settings.resources.getString(2131886227), ToggleAction.ACTION_5)
                dialog.show()
                return
            }
            8 -> {
                Navigation.findNavController(settings.requireActivity(), R.id.settingsNavHost).navigate(2131296321)
                return
            }
            9 -> {
                val intent = Intent(settings.requireActivity(), ActivityTutorial::class.java)
                settings.requireActivity().startActivity(intent)
                return
            }
            10 -> {
                val action = SettingsActionTask(settings, 3)
                // The same task object fills two callback slots of the import dialog. The
                // permission task with index 2 is queued right after the dialog call.
                AppUtils.showImportDialog(settings.requireActivity(), action, action, ToggleAction.ACTION_8, 4)
                AppUtils.runPermissionTask(settings.requireActivity(), SettingsActionTask(settings, 2))
                return
            }
            11 -> {
                val uri = Uri.parse("https://stepcounter.example/help-android.html")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                settings.requireActivity().startActivity(intent)
                return
            }
            12 -> {
                val uri: Uri = Uri.parse("https://stepcounter.example/privacy-policy.html")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                settings.requireActivity().startActivity(intent)
                return
            }
            13 -> {
                val context = settings.requireActivity()
                val intent = Intent(Intent.ACTION_SENDTO)
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                val proSuffix = if (AppPrefs.proVersion) " Pro" else ""
                // longVersionCode exists only from API 28, so older devices read the int
                // versionCode and widen it to Long.
                val versionCode = if (Build.VERSION.SDK_INT >= 28) packageInfo.longVersionCode else packageInfo.versionCode.toLong()
                // Drops the first three digits of the version code, so 1234567 becomes "4567",
                // which follows versionName after a dot.
                val versionSuffix = versionCode.toString().substring(3)
                // The "\r\n" lines and dashes frame the device block so it stays apart from
                // whatever the user types above it.
                val header = "\r\n--------------------\r\nActivityTracker" + proSuffix + " " + packageInfo.versionName + "." + versionSuffix + "\r\n"
                // Takes the language name in its own locale and later keeps its first two
                // characters, so "English" gives "En" and "Deutsch" gives "De".
                val displayLanguage = Locale.getDefault().getDisplayLanguage(Locale.getDefault())
                val body = header + Build.BRAND + " " + Build.MODEL + " / Android " + Build.VERSION.RELEASE + " / " + displayLanguage.substring(0, 2)
                // Subject and body are URI-encoded so that spaces and line breaks survive inside
                // the mailto query string.
                val mailto = "mailto:support@stepcounter.example?cc=&subject=" + Uri.encode("Android: Your Title Here") + "&body=" + Uri.encode(body)
                intent.type = "message/rfc822"
                intent.data = Uri.parse(mailto)
                try {
                    // If no app can take the chooser, the exception is logged instead of closing
                    // the screen.
                    context.startActivity(Intent.createChooser(intent, "Export via email..."))
                } catch (e: Exception) {
                    AppUtils.log("Email exception: $e")
                }
                return
            }
            14 -> {
                // Open the profile in the official app, falling back to the browser
                val intent = when (o.toString().toInt()) {
                    0 -> try {
                        // Setting the package limits the intent to that one app. If the app is not
                        // installed, startActivity throws, and the catch returns the web address
                        // intent instead.
                        val appIntent = Intent(Intent.ACTION_VIEW, Uri.parse("instagram://user?username=stepcounterdemo"))
                        appIntent.setPackage("com.instagram.android")
                        settings.startActivity(appIntent)
                        // Returning here skips the browser fallback once the app has opened.
                        return
                    } catch (e: Exception) {
                        Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/stepcounterdemo/"))
                    }
                    1 -> try {
                        val appIntent = Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/1234567890123456"))
                        appIntent.setPackage("com.facebook.katana")
                        settings.startActivity(appIntent)
                        return
                    } catch (e: Exception) {
                        Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/1234567890123456"))
                    }
                    2 -> try {
                        val appIntent = Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=StepCounterDemo"))
                        appIntent.setPackage("com.twitter.android")
                        settings.startActivity(appIntent)
                        return
                    } catch (e: Exception) {
                        Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/StepCounterDemo"))
                    }
                    else -> return
                }
                // Reached only from one of the catch blocks, so the web page opens just when the
                // app launch failed.
                settings.startActivity(intent)
                return
            }
            15 -> {
                val uri = Uri.parse("https://stepcounter.example/")
                settings.startActivity(Intent(Intent.ACTION_VIEW, uri))
                return
            }
            16 -> {
                // Stores the accent color index parsed from o.
                AppPrefs.setColorAccent(o.toString().toInt())
                // Re-open the current destination so the new setting is shown
                val destinationId = Navigation.findNavController(settings.requireActivity(), R.id.settingsNavHost).currentDestination?.id
                val controller = Navigation.findNavController(settings.requireActivity(), R.id.settingsNavHost)
                controller.popBackStack(destinationId!!, true, false)
                Navigation.findNavController(settings.requireActivity(), R.id.settingsNavHost).navigate(destinationId)
                val navigation = settings.communicator
                // Recreation and view updates run only while the activity's fragment manager is
                // still alive.
                if (!settings.requireActivity().supportFragmentManager.isDestroyed) {
                    navigation.recreateWithAnimation()
                    navigation.updateViews()
                }
                return
            }
            17 -> {
                // Only "1" turns on metric units, and any other number stores false.
                val metricSystem = o.toString().toInt() == 1
                AppPrefs.metricSystem = metricSystem
                // The in-memory field is set first, and commit writes synchronously, so the value
                // is stored before the broadcast goes out.
                AppPrefs.prefEdit.putBoolean("MetricSystem", metricSystem)
                AppPrefs.prefEdit.commit()
                // Branch 25 sends the same "WidgetSetting" action after changing a weekly target.
                LocalBroadcastManager.getInstance(settings.requireActivity()).sendBroadcast(Intent("WidgetSetting"))
                val callback = settings.communicator
                callback.recreateWithAnimation()
                return
            }
            18 -> {
                Navigation.findNavController(settings.requireActivity(), R.id.settingsNavHost).navigate(2131296324)
                return
            }
            19 -> {
                val sensitivity = o.toString().toInt()
                AppPrefs.accelerometerSensitivity = sensitivity
                AppPrefs.prefEdit.putInt("AccelerometerSensitivity", sensitivity)
                AppPrefs.prefEdit.commit()
                // Uses its own broadcast action, separate from the widget one, and then recreates
                // the views like branch 17.
                LocalBroadcastManager.getInstance(settings.requireActivity()).sendBroadcast(Intent("AccelerometerSensitivitySetting"))
                val callback = settings.communicator
                callback.recreateWithAnimation()
                return
            }
            20 -> {
                Navigation.findNavController(settings.requireActivity(), R.id.settingsNavHost).navigate(2131296323)
                return
            }
            21 -> {
                Navigation.findNavController(settings.requireActivity(), R.id.settingsNavHost).navigate(2131296322)
                return
            }
            22 -> {
                Navigation.findNavController(settings.requireActivity(), R.id.settingsNavHost).navigate(2131296325)
                return
            }
            23 -> {
                Navigation.findNavController(settings.requireActivity(), R.id.settingsNavHost).navigate(2131296320)
                return
            }
            24 -> {
                // Opens the subscriptions screen using settings.activity as the context.
                val subActivityIntent = Intent(settings.activity, ActivitySubscriptions::class.java)
                settings.startActivity(subActivityIntent)
                return
            }
            25 -> {
                // "<value> <type>": type 1 = calories, 2 = distance, otherwise steps
                val list = o.toString().split(" ")

                val data = ArrayList<Float>()
                for (item in list) {
                    data.add(item.toFloat())
                }
                // Compares the type as a float. "2500.7 1" stores 2500 calories after toInt
                // truncates. "12.5 2" keeps 12.5 as a float distance. Any other type, such as 0,
                // goes to steps.
                if (data[1] == 1f) {
                    val target = data[0].toInt()
                    AppPrefs.weeklyCaloriesTarget = target
                    AppPrefs.prefEdit.putInt("WeeklyCaloriesTarget", target)
                    AppPrefs.prefEdit.commit()
                } else if (data[1] == 2f) {
                    val target = data[0]
                    AppPrefs.weeklyDistanceTarget = target
                    AppPrefs.prefEdit.putFloat("WeeklyDistanceTarget", target)
                    AppPrefs.prefEdit.commit()
                } else {
                    val target = data[0].toInt()
                    AppPrefs.targetWeeklySteps = target
                    AppPrefs.prefEdit.putInt("TargetWeeklySteps", target)
                    AppPrefs.prefEdit.commit()
                }
                // Every target change sends the widget broadcast and recreates the views,
                // whichever of the three values was written.
                LocalBroadcastManager.getInstance(settings.requireActivity()).sendBroadcast(Intent("WidgetSetting"))
                val callback = settings.communicator
                callback.recreateWithAnimation()
                return
            }
            26 -> {
                // Branches 26 to 28 and else share the "AppMainNotificationSetting" broadcast and
                // do not recreate the views.
                val theme = o.toString().toInt()
                AppPrefs.mainNotifTheme = theme
                AppPrefs.prefEdit.putInt("MainNotifTheme", theme)
                AppPrefs.prefEdit.commit()
                LocalBroadcastManager.getInstance(settings.requireActivity()).sendBroadcast(Intent("AppMainNotificationSetting"))
                return
            }
            27 -> {
                // Only the exact string "true" enables text-only mode, so "True" or "1" store
                // false.
                val textOnly = o.toString() == "true"
                AppPrefs.mainNotifTextOnly = textOnly
                AppPrefs.prefEdit.putBoolean("MainNotifTextOnly", textOnly)
                AppPrefs.prefEdit.commit()
                LocalBroadcastManager.getInstance(settings.requireActivity()).sendBroadcast(Intent("AppMainNotificationSetting"))
                return
            }
            28 -> {
                // Writes through an AppPrefs setter rather than prefEdit directly, then notifies
                // the notification receivers.
                AppPrefs.setMainNotifLeftStat(o.toString().toInt())
                LocalBroadcastManager.getInstance(settings.requireActivity()).sendBroadcast(Intent("AppMainNotificationSetting"))
                return
            }
            else -> {
                // Catches every index outside 0 to 28, including negative ones, and sets the
                // right-hand stat from o.
                AppPrefs.setMainNotifRightStat(o.toString().toInt())
                LocalBroadcastManager.getInstance(settings.requireActivity()).sendBroadcast(Intent("AppMainNotificationSetting"))
                return
            }
        }
    }
}
