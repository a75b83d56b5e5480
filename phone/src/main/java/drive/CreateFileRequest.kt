/*
 * Sends a Drive create request for metadata and leaves the created file in result's element.
 */
package drive

import com.google.api.services.drive.model.File
import kotlin.jvm.internal.Ref

internal suspend fun createFileRequest(result: Ref.ObjectRef<Any?>, helper: DriveSyncHelper, metadata: File) {
    result.element = helper.driveService.files().create(metadata).execute()
}
