/*
 * Fetches the first entry of the FileList held in files by its ID and stores the response in
 * result; an empty list throws.
 */
package drive

import com.google.api.services.drive.model.FileList
import kotlin.jvm.internal.Ref

internal suspend fun getFirstFileAction(
    result: Ref.ObjectRef<Any?>, helper: DriveSyncHelper, files: Ref.ObjectRef<*>
) {
    val fileList: FileList = files.element as FileList
    result.element = helper.driveService.files()
        .get(fileList.getFiles().get(0).getId())
        .execute()
}
