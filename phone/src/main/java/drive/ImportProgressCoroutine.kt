package drive

import app.billing2.AppPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import storage.ActivityHost

suspend fun DriveSyncHelper.importProgress() {
    // allDataLoaded stays false until the data is written back and rolled up again.
    AppPrefs.allDataLoaded = false
    ActivityHost(fragment.requireContext()).apply {
        saveData(data!!, AppPrefs.lock, true)
    }
    // Throws if the fragment is no longer attached
    fragment.requireContext()
    ActivityStatistics.aggregate(false)
    AppPrefs.allDataLoaded = true
    // The result dialog is shown on the main thread.
    withContext(Dispatchers.Main, ShowProgressDialogTask(this@importProgress, null) as suspend CoroutineScope.() -> Unit)
}
