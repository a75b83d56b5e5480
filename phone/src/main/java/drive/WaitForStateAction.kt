/*
 * Delegates straight to helper's readFile and adds no logic of its own.
 */
package drive

internal suspend fun waitForStateAction(helper: DriveSyncHelper) {
    helper.readFile()
}
