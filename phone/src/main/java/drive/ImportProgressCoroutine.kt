package drive

import app.billing2.AppPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import storage.ActivityHost

suspend fun DriveSyncHelper.importProgress() {
    // spareBool2 stays false until the data is written back and rolled up again.
    AppPrefs.spareBool2 = false
    ActivityHost(fragment.requireContext()).apply {
        saveData(data!!, AppPrefs.lock, true)
    }
    // Throws if the fragment is no longer attached
    fragment.requireContext()
    ActivityStatistics.aggregate(false)
    AppPrefs.spareBool2 = true
    // The result dialog is shown on the main thread.
    withContext(Dispatchers.Main, ShowProgressDialogTask(this@importProgress, null) as suspend CoroutineScope.() -> Unit)
}
