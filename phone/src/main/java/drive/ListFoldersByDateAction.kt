/*
 * Lists the non-trashed folders directly under the Drive root, newest created first, and stores
 * the list in result.
 */
package drive

import kotlin.jvm.internal.Ref

internal suspend fun listFoldersByDateAction(result: Ref.ObjectRef<Any?>, helper: DriveSyncHelper) {
    result.element = helper.driveService.files()
        .list()
        .setQ("'root' in parents and trashed=false and mimeType='application/vnd.google-apps.folder'")
        .setOrderBy("createdTime desc")
        .execute()
}
