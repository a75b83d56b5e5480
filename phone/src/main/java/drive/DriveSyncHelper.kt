/*
 * Backs up and restores app data through Google Drive, reporting progress in an AlertDialog2 shown
 * over a fragment. startOperation checks that there is a network, then either goes on with a Drive
 * grant the last signed-in account already holds or starts the sign-in activity. From there
 * ensurePermissions and runOperation take over, and runOperation builds the Drive client and
 * launches the export or import work on the IO dispatcher. Export runs createFile then writeFile,
 * and import runs readFile. The fields fragment, folderName, fileName, mimeType and settingsStore
 * are read by these steps, while account, driveService and data carry state from one step to the
 * next.
 */
package drive

import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.fragment.app.Fragment
import com.seldara.ActivityTracker.R
import storage.ActivityHost
import app.ui2.AlertDialog2
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.google.api.client.extensions.android.http.AndroidHttp
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.google.api.client.http.ByteArrayContent
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import com.google.api.services.drive.model.File
import com.google.api.services.drive.model.FileList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import java.nio.charset.StandardCharsets
import util.AppUtils

class DriveSyncHelper {
    /**
     * Assigned only in startOperation, so calling any other method first throws
     * UninitializedPropertyAccessException.
     */
    lateinit var progressAlert: AlertDialog2
    var state = 0
    var account: GoogleSignInAccount? = null
    /**
     * Passed to hasPermissions and requestPermissions in ensurePermissions; startOperation does
     * not assign it.
     */
    var scope: Scope? = null
    var driveService: Drive? = null
    var operation: DriveAction? = null
    var settingsStore: ActivityHost? = null
    var folderName: String? = null
    var mimeType: String? = null
    var fileName: String? = null
    /**
     * Holds the exported text before an upload, or the downloaded text after an import.
     */
    var data: String? = null
    var job: ((Any?) -> Unit)? = null
    lateinit var fragment: Fragment

    /**
     * Stores the requested action, then branches on connectivity. With no cellular, Wi-Fi or
     * ethernet transport, it only shows the offline dialog with a close button. Otherwise it shows
     * the wait dialog and either continues at once through ensurePermissions or starts the sign-in
     * intent with request code RC_SIGN_IN, whose result comes back to the fragment.
     */
    fun startOperation(operation: DriveAction) {
        this.operation = operation
        val cm =
            fragment.requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // getNetworkCapabilities gives null when there is no active network, which leads to the
        // offline branch.
        val networkCapabilities = cm.getNetworkCapabilities(cm.activeNetwork)
        if (networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(
                NetworkCapabilities.TRANSPORT_WIFI
            ) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
        ) {
            progressAlert = AlertDialog2(
                fragment.requireActivity(), fragment.resources.getString(R.string.GoogleDriveTitle), fragment.resources.getString(
                    R.string.GoogleDriveWaitForSignIn
                )
            )
            progressAlert.show()
            account = GoogleSignIn.getLastSignedInAccount(fragment.requireContext())
            if (account != null) {
                // Look for an already granted Drive scope; only a local result, the scope field is left as is
                var grantedDriveScope: Scope? = null
                val grantedScopes = account!!.grantedScopes
                if (grantedScopes != null) for (g in grantedScopes) {
                    val queriedScope = Scope(ACCESS_DRIVE_SCOPE)
                    if (g == queriedScope) {
                        grantedDriveScope = g
                        break
                    }
                }
                if (grantedDriveScope != null) {
                    ensurePermissions()
                    return
                }
            }

            // The same options are built again in signOut, so both clients ask for the drive.file
            // scope and the email.
            val signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(Scope(ACCESS_DRIVE_SCOPE))
                .requestEmail()
                .build()
            val client = GoogleSignIn.getClient(fragment.requireContext(), signInOptions)

            val signInIntent = client.signInIntent
            fragment.startActivityForResult(signInIntent, RC_SIGN_IN)
        } else {
            progressAlert = AlertDialog2(
                fragment.requireActivity(),
                fragment.resources.getString(R.string.BackupOffline),
                fragment.resources.getString(R.string.BackupOfflineDetail)
            )
            progressAlert.addButton(fragment.resources.getString(R.string.GoogleDriveClose)) { }
            progressAlert.show()
        }
    }

    /**
     * Reads the last signed-in account again, because a sign-in that has just finished may have
     * replaced it. If the grant is still missing, it asks for it with request code RC_SIGN_IN + 1
     * (3), so this result can be told apart from the sign-in result (2).
     */
    fun ensurePermissions() {
        account = GoogleSignIn.getLastSignedInAccount(fragment.requireContext())
        if (GoogleSignIn.hasPermissions(account, scope)) {
            runOperation()
        } else {
            GoogleSignIn.requestPermissions(fragment, RC_SIGN_IN + 1, account, scope)
        }
    }

    /**
     * Builds a Drive client authorised as the signed-in Android account, with drive.file as its
     * only scope. The root URL comes from the drive.rootUrl system property when set, and from the
     * Drive default otherwise. Any operation value other than Export or Import does nothing.
     */
    fun runOperation() {
        progressAlert.setMessage(fragment.resources.getString(R.string.GoogleDriveInit))
        val credential = GoogleAccountCredential.usingOAuth2(
            fragment.requireContext(), setOf(ACCESS_DRIVE_SCOPE)
        )
        credential.setSelectedAccount(account?.account)
        val googleDriveService = Drive.Builder(
            AndroidHttp.newCompatibleTransport(),
            GsonFactory(), credential
        )
            .setApplicationName("com.example.ActivityTracker")
            .setRootUrl(System.getProperty("drive.rootUrl", Drive.DEFAULT_ROOT_URL))
            .build()
        driveService = googleDriveService
        when (operation) {
            // Exceptions not handled inside the steps are logged here, and the dialog is closed on
            // the main thread.
            DriveAction.Export -> CoroutineScope(Dispatchers.IO).launch {
                try {
                    val fileId = createFile()
                    // An empty id means createFile stopped after an auth failure or a null result,
                    // so no upload is attempted.
                    if (fileId != "") writeFile(fileId, fileName ?: "", data ?: "")
                } catch (e: Exception) {
                    AppUtils.log("GoogleDrive. $e")
                    withContext(Dispatchers.Main) { progressAlert.dismiss() }
                }
            }
            DriveAction.Import -> CoroutineScope(Dispatchers.IO).launch {
                try {
                    readFile()
                } catch (e: Exception) {
                    AppUtils.log("GoogleDrive. $e")
                    withContext(Dispatchers.Main) { progressAlert.dismiss() }
                }
            }
            else -> {}
        }
    }

    /**
     * Lists the items whose parent is root, takes the id of the one named folderName, and creates
     * that folder if none matches. It then exports fresh data and creates an empty file named
     * fileName inside the folder. It returns the new file's id, or an empty string on a
     * recoverable auth failure (after signOut) or a null result.
     */
    suspend fun createFile(): String {
        progressAlert.setMessage(fragment.resources.getString(R.string.GoogleDriveListRoot))
        var rootFolders = FileList()
        try {
            withContext(Dispatchers.Default) {
                rootFolders = driveService!!.files().list().setQ("'root' in parents").execute()
            }
        } catch (e: UserRecoverableAuthIOException) {
            AppUtils.log("GoogleDrive. " + e.cause)
            signOut()
            return ""
        }
        var fileId = ""
        // The loop does not stop at the first match, so with two items of the same name the later
        // one in the listing wins.
        for (i in rootFolders.files.indices) {
            if (rootFolders.files[i].name == folderName) {
                fileId = rootFolders.files[i].id
            }
        }
        if (fileId == "") {
            progressAlert.setMessage(fragment.resources.getString(R.string.GoogleDriveMakeFolder))
            val folderTemplate = File().setParents(listOf("root")).setName(folderName)
                .setMimeType("application/vnd.google-apps.folder")
            var folder = File()
            try {
                withContext(Dispatchers.Default) {
                    folder = driveService!!.files().create(folderTemplate).execute()
                }
            } catch (e: UserRecoverableAuthIOException) {
                AppUtils.log("GoogleDrive. " + e.cause)
                signOut()
                return ""
            }
            fileId = folder.id
        }
        progressAlert.setMessage(fragment.resources.getString(R.string.GoogleDriveMakeFile))
        // Refreshes data before returning, so runOperation hands this newly exported text to
        // writeFile.
        data = settingsStore!!.exportData()
        val driveFileTemplate =
            File().setParents(listOf(fileId)).setName(fileName).setMimeType(mimeType)
        var newFile: File? = null
        try {
            withContext(Dispatchers.Default) {
                newFile = driveService!!.files().create(driveFileTemplate).execute()
            }
        } catch (e: UserRecoverableAuthIOException) {
            AppUtils.log("GoogleDrive. " + e.cause)
            signOut()
            return ""
        }
        val file = newFile
        return if (file == null) {
            AppUtils.log("GoogleDrive.CreateFile. Null result when requesting file creation")
            ""
        } else {
            file.id
        }
    }

    /**
     * Looks for a folder named folderName among all visible folders, whatever their parent, and
     * downloads its newest child into data and fileName. A missing or empty folder leaves the
     * dialog showing a close button. On success, the data is applied (importProgress).
     */
    suspend fun readFile() {
        val title = fragment.resources.getString(R.string.GoogleDriveImportTitle)
        progressAlert.title = title
        progressAlert.titleLabel.text = title
        progressAlert.setMessage(fragment.resources.getString(R.string.GoogleDriveListFolders))
        var folderList = FileList()
        try {
            withContext(Dispatchers.Default) {
                folderList = driveService!!.files().list()
                    .setQ("mimeType = 'application/vnd.google-apps.folder'").execute()
            }
        } catch (e: UserRecoverableAuthIOException) {
            AppUtils.log("GoogleDrive. " + e.cause)
            signOut()
            return
        }
        var folderId = ""
        for (i in folderList.files.indices) {
            // As in createFile, the last folder with a matching name wins; this query is not
            // limited to root.
            if (folderList.files[i].name == folderName) folderId = folderList.files[i].id
        }
        if (folderId == "") {
            AppUtils.log("GoogleDrive.ReadFile. Folder not found.")
            // The progress dialog is reused, on the main thread, to show the message with a close button.
            withContext(Dispatchers.Main) {
                progressAlert.dismiss()
                progressAlert.setMessage(fragment.resources.getString(R.string.GoogleDriveNoFolder))
                progressAlert.addButton(fragment.resources.getString(R.string.GoogleDriveClose)) { }
                progressAlert.show()
            }
            return
        }
        // The folder listing is replaced by the folder's children, newest first
        try {
            withContext(Dispatchers.Default) {
                // Ordering by createdTime descending puts the newest backup at index 0.
                folderList = driveService!!.files().list().setQ("'$folderId' in parents")
                    .setOrderBy("createdTime desc").execute()
            }
        } catch (e: UserRecoverableAuthIOException) {
            AppUtils.log("GoogleDrive. " + e.cause)
            signOut()
            return
        }
        if (folderList.files.size == 0) {
            AppUtils.log("GoogleDrive.ReadFile. No data file found.")
            withContext(Dispatchers.Main) {
                progressAlert.dismiss()
                progressAlert.setMessage(fragment.resources.getString(R.string.GoogleDriveNoData))
                progressAlert.addButton(fragment.resources.getString(R.string.GoogleDriveClose)) { }
                progressAlert.show()
            }
            return
        }
        var dataFile: File? = null
        try {
            withContext(Dispatchers.Default) {
                // With several children, the newest (the latest backup) is chosen.
                dataFile = driveService!!.files().get(folderList.files[0].id).execute()
            }
        } catch (e: UserRecoverableAuthIOException) {
            AppUtils.log("GoogleDrive. " + e.cause)
            signOut()
            return
        }
        // The metadata request fills in fileName; the content is fetched by a second request for
        // the same id.
        fileName = dataFile!!.name
        progressAlert.setMessage(fragment.resources.getString(R.string.GoogleDriveLoadBackup))
        val stream = ByteArrayOutputStream()
        try {
            withContext(Dispatchers.Default) {
                driveService!!.files().get(folderList.files[0].id).executeMediaAndDownloadTo(stream)
            }
        } catch (e: UserRecoverableAuthIOException) {
            AppUtils.log("GoogleDrive. " + e.cause)
            signOut()
            return
        }
        val dataBytes = stream.toByteArray()
        // The data file is written as UTF-8.
        data = String(dataBytes, StandardCharsets.UTF_8)

        // readFile returns without waiting for importProgress, which runs in its own scope, so
        // runOperation's try does not catch failures there.
        progressAlert.dismiss()
        CoroutineScope(Dispatchers.IO).launch {
            // Applies the data, then shows the result on the main thread.
            importProgress()
        }
    }

    /**
     * Replaces the content of the file that createFile made with data, sent as text/plain, and
     * resets its name and mime type in the same update. ByteArrayContent.fromString encodes the
     * string as UTF-8, which matches the decoding in readFile.
     */
    suspend fun writeFile(fileId: String, fileName: String, data: String) {
        val title = fragment.resources.getString(R.string.GoogleDriveTitle)
        progressAlert.title = title
        progressAlert.titleLabel.text = title
        val sheet = File().setName(fileName).setMimeType(mimeType)
        val content = ByteArrayContent.fromString("text/plain", data)
        try {
            withContext(Dispatchers.Default) {
                driveService!!.files().update(fileId, sheet, content).execute()
            }
        } catch (e: UserRecoverableAuthIOException) {
            AppUtils.log("GoogleDrive. " + e.cause)
            signOut()
            return
        }
        // The dialog turns to the finished message on the main thread.
        withContext(Dispatchers.Main, ProgressAlertUpdater(this, null) as suspend CoroutineScope.() -> Unit)
    }

    /**
     * Always closes the dialog, and signs the Google client out only when an account was found.
     * Once signed out, getLastSignedInAccount gives null, so the next startOperation goes through
     * the sign-in intent again. The completion result is ignored.
     */
    fun signOut() {
        progressAlert.dismiss()
        if (account == null) return
        val signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestScopes(Scope(ACCESS_DRIVE_SCOPE))
            .requestEmail()
            .build()
        val client = GoogleSignIn.getClient(fragment.requireContext(), signInOptions)
        client.signOut().addOnCompleteListener { }
    }

    companion object {
        /**
         * With the drive.file scope, Drive shows the app only the files it created or opened, so
         * the listings in createFile and readFile are limited to those.
         */
        const val ACCESS_DRIVE_SCOPE = "https://www.googleapis.com/auth/drive.file"
        /**
         * Request code for the sign-in activity; ensurePermissions uses the next value for its
         * permission request.
         */
        const val RC_SIGN_IN = 2
    }
}
