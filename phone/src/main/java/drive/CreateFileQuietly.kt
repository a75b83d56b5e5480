/*
 * Creates a Drive file from metadata and stores the response in result's element.
 */
package drive

import com.google.api.services.drive.model.File
import kotlin.jvm.internal.Ref

internal suspend fun createFileQuietly(result: Ref.ObjectRef<Any?>, helper: DriveSyncHelper, metadata: File) {
    result.element = helper.driveService.files().create(metadata).execute()
}
