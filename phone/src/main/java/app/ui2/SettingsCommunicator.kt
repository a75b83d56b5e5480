package app.ui2

import androidx.activity.result.ActivityResultLauncher

/**
 * The host of the settings screens (ActivityNavigation): it redraws its tabs after a setting
 * changes and asks for permissions.
 */
interface SettingsCommunicator {
    fun recreateWithAnimation()
    fun updateViews()
    fun getPermissionLauncher(): ActivityResultLauncher<Array<String>>
}
