/*
 * Lists files in the folder whose ID is in parentId that match helper's mimeType, newest first,
 * into result.
 */
package drive

import kotlin.jvm.internal.Ref

internal suspend fun listChildrenAction(result: Ref.ObjectRef<Any?>, helper: DriveSyncHelper, parentId: Ref.ObjectRef<*>) {
    result.element = helper.driveService.files()
        .list()
        .setQ("'${parentId.element}' in parents and mimeType='${helper.mimeType}'")
        .setOrderBy("createdTime desc")
        .execute()
}
