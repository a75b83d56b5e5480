/*
 * Sends a Drive files update with new metadata and content through the owner's service. The
 * content reference is read only when execute runs, and its element must then be an
 * AbstractInputStreamContent.
 */
package drive

import com.google.api.client.http.AbstractInputStreamContent
import com.google.api.services.drive.model.File
import kotlin.jvm.internal.Ref

class DriveFileUpdater(
    private val owner: DriveSyncHelper,
    private val fileId: String,
    private val file: File,
    private val content: Ref.ObjectRef<*>,
) {
    suspend fun execute(): File =
        owner.driveService.files().update(fileId, file, content.element as AbstractInputStreamContent).execute()
}
