package drive

import app.billing2.AppPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import storage.ActivityHost

suspend fun DriveSyncHelper.importProgress() {
    // spareBool2 stays false until the host dialog is shown and tracking is disabled.
    AppPrefs.spareBool2 = false
    ActivityHost(fragment.requireContext()).apply {
        setup(data, AppPrefs.lock, false)
        setCancelable(false)
        show()
    }
    // Throws if the fragment is no longer attached
    fragment.requireContext()
    TrackingToggle.setEnabled(false)
    AppPrefs.spareBool2 = true
    // The progress dialog task is created on the main thread.
    withContext(Dispatchers.Main) {
        ShowProgressDialogTask(this@importProgress)
    }
}
