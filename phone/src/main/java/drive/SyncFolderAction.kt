/*
 * Creates a file, then writes helper's fileName and data under the returned ID.
 */
package drive

internal suspend fun syncFolderAction(helper: DriveSyncHelper) {
    val id: String = helper.createFile() as String
    helper.writeFile(id, helper.fileName, helper.data)
}
