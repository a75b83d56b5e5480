/*
 * Asks for the single permission given at construction, through the permission launcher of
 * ActivityNavigation.
 */
package app.ui2

import com.seldara.ActivityTracker.Interface.ActivityNavigation

class PermissionRequestAction(
    private val navigation: ActivityNavigation,
    private val permission: String,
    private val kind: Int
) : () -> Unit {

    override fun invoke() {
        navigation.getPermissionLauncher().launch(
            arrayOf(permission)
        )
    }
}
