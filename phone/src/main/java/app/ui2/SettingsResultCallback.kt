/*
 * Handles activity results for the settings fragment by branching on callbackId and casting the
 * generic result to the type that id expects. Ids 0 to 3 take permission maps and, when granted,
 * start the next step: the Fit import activity, an XML file chooser, or a Drive export or import.
 * Id 4 reads the extras returned by the Fit import activity and reports the outcome in a dialog.
 * Any other id treats the result as a picked file, copies it to the ActivityHost path, checks it
 * with importData, then applies settings on an IO coroutine.
 */
package app.ui2

import drive.DriveAction
import android.app.Activity
import android.content.ContentResolver
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import android.content.Intent
import com.seldara.ActivityTracker.Engine.GoogleFit
import com.seldara.ActivityTracker.Interface.FragmentSettings
import com.seldara.ActivityTracker.R
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.billing2.AppPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import storage.ActivityHost
import util.AppUtils
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * T is not checked, so a callbackId registered with the wrong contract fails with a
 * ClassCastException at the cast in its branch.
 */
class SettingsResultCallback<T>(
    private val settingsFragment: FragmentSettings,
    private val callbackId: Int
) : ActivityResultCallback<T> {

    override fun onActivityResult(result: T) {
        when (callbackId) {
            0 -> { // GoogleFit permissions
                val permissions = result as Map<String, Boolean>
                // Exactly two granted entries are required: two requested permissions both granted
                // give 2 and launch, while three entries all granted give 3 and launch nothing.
                val count = permissions.values.count { it }
                if (count == 2) {
                    settingsFragment.importFitActivityResultLauncher.launch(
                        Intent(
                            settingsFragment.requireActivity(),
                            GoogleFit::class.java
                        )
                    )
                }
            }

            1 -> { // XML import permissions
                val permissions = result as Map<String, Boolean>
                val granted = permissions.values
                    .count { it }
                // Same rule as id 0, so the chooser opens only when exactly two values are true.
                if (granted == 2) {
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.setType("text/xml")
                    val chooser = Intent.createChooser(intent, "Choose a file")
                    settingsFragment.importXmlActivityResultLauncher.launch(chooser)
                }
            }

            2 -> { // Export to Drive permissions
                val permissions = result as Map<String, Boolean>
                // An empty map also passes, since all over no elements is true.
                val hasAllPermissions = permissions.values
                    .all { it }
                if (hasAllPermissions) settingsFragment.drive.startOperation(DriveAction.Export)
            }

            3 -> { // Import from Drive permissions
                val permissions = result as Map<String, Boolean>
                val hasAllPermissions = permissions.values
                    .all { it }
                if (hasAllPermissions) settingsFragment.drive.startOperation(DriveAction.Import)
            }

            4 -> { // Google Fit import result
                val activityResult = result as ActivityResult
                // A result without a data intent ends here with no dialog at all.
                val intent = activityResult.data ?: return
                // notAvailable is checked first, so if both extras are set only the not-available
                // dialog appears.
                if (intent.getBooleanExtra("notAvailable", false)) {
                    val str1 = settingsFragment.getString(R.string.notavailable)
                    val str2 = settingsFragment.getString(R.string.request_not_processed)
                    // No dialog is created once the activity is finishing, because its window may
                    // already be going away.
                    if ((settingsFragment.activity as Activity).isFinishing) return

                    val dialog = AlertDialog2(settingsFragment.activity as Activity, str1, str2)
                    dialog.addButton(
                        settingsFragment.getString(R.string.ok),
                        ToggleAction.ACTION_10
                    )
                    dialog.show()
                } else if (intent.getBooleanExtra("importSuccess", false)) {
                    val allDataReceived = intent.getBooleanExtra("allDataReceived", false)
                    var title = settingsFragment.getString(R.string.success)
                    var msg = settingsFragment.getString(R.string.file_imported)
                    // A missing allDataReceived extra defaults to false, so a success without it
                    // shows the missing-data message instead.
                    if (!allDataReceived) {
                        title = settingsFragment.getString(R.string.information)
                        msg = settingsFragment.getString(R.string.fit_data_missing)
                    }

                    if ((settingsFragment.activity as Activity).isFinishing) return

                    val dialog = AlertDialog2(settingsFragment.activity as Activity, title, msg)
                    // The dialog can only be closed by its button, so the ACTION_11 handler is
                    // what dismisses it.
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.setCancelable(false)
                    val okLabel = settingsFragment.resources.getString(R.string.ok)
                    dialog.addButton(okLabel, ToggleAction.ACTION_11)
                    dialog.show()
                    // This broadcast goes out only on the success path, right after the dialog is
                    // shown.
                    LocalBroadcastManager.getInstance(settingsFragment.requireActivity()).sendBroadcast(Intent("AppMainNotificationSetting"))
                }
            }

            else -> { // File picker for import
                val activityResult = result as ActivityResult
                val intent = activityResult.data ?: return
                val uri = intent.data
                val contentResolver: ContentResolver =
                    (settingsFragment.activity as Activity).contentResolver
                // When the fragment has no context, both activityHost and path stay null.
                val activityHost = settingsFragment.context?.let { ActivityHost(it) }
                val path = activityHost?.path
                if (uri == null) return
                try {
                    // One 1024-byte buffer is reused, and only bytesRead bytes are written each
                    // pass: a 2500-byte file is copied as 1024, 1024 and 452 bytes, then read
                    // returns -1.
                    val data = ByteArray(1024)
                    val inputStream: InputStream? = contentResolver.openInputStream(uri)
                    if (inputStream == null) return
                    // use closes both streams even when a read or write throws, and the output
                    // closes before the input.
                    inputStream.use {
                        FileOutputStream(path).use { output ->
                            while (true) {
                                val bytesRead = inputStream.read(data, 0, 1024)
                                if (bytesRead == -1) break
                                output.write(data, 0, bytesRead)
                            }
                            output.flush()
                        }
                    }
                    // A file that is not the app's export is refused, and the data in use is
                    // written back over it.
                    if (activityHost?.importData() != true) {
                        activityHost?.saveData("", AppPrefs.lock, false)
                        // Throwing here sends the refused file into the same catch, so it gets the
                        // same invalid-file dialog as a failed copy.
                        throw IOException("not an export of this app")
                    }
                } catch (e: Exception) {
                    // This catch covers a failed open, a failed copy and a refused import alike.
                    AppUtils.logError(e.toString())
                    if ((settingsFragment.activity as Activity).isFinishing) return
                    val title = settingsFragment.resources.getString(R.string.error)
                    val msg = settingsFragment.getString(R.string.invalid_file)
                    val dialog = AlertDialog2(settingsFragment.activity as Activity, title, msg)
                    dialog.addButton(
                        settingsFragment.getString(R.string.ok),
                        ToggleAction.ACTION_12
                    )
                    dialog.show()
                    // Returning keeps the settings from being applied after any failure.
                    return
                }
                // Settings are applied only after the file was copied and importData accepted it.
                CoroutineScope(Dispatchers.IO).launch {
                    applySettingsCoroutine(activityHost, settingsFragment)
                }
            }
        }
    }
}
