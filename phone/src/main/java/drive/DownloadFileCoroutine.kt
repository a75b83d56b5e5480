/*
 * Downloads the first file of a Drive file list into the given stream.
 */
package drive

import com.google.api.services.drive.model.FileList

fun DriveSyncHelper.downloadFile(
    fileList: FileList,
    outputStream: java.io.OutputStream
) {
     driveService.files()
        .get(fileList.files[0].id)
        .executeMediaAndDownloadTo(outputStream)
}
