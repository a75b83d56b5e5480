/*
 * Provides shared no-argument actions keyed by index. Invoking one whose index is 0, 3 or 7 marks
 * the battery view as shown through AppPrefs, and every other index does nothing. The companion
 * holds one instance for each index from 0 to 13.
 */
package app.ui2

import app.billing2.AppPrefs

class ToggleAction(private val index: Int): () -> Unit {
    override fun invoke() {
        applyAction()
    }

    private fun applyAction() {

        when (index) {

            0, 3, 7 -> {
                AppPrefs.setBatteryViewShown(true)
            }

            else -> {
                // do nothing

            }
        }
    }

    companion object {
        val ACTION_0 = ToggleAction(0)
        val ACTION_1 = ToggleAction(1)
        val ACTION_2 = ToggleAction(2)
        val ACTION_3 = ToggleAction(3)
        val ACTION_4 = ToggleAction(4)
        val ACTION_5 = ToggleAction(5)
        val ACTION_6 = ToggleAction(6)
        val ACTION_7 = ToggleAction(7)
        val ACTION_8 = ToggleAction(8)
        val ACTION_9 = ToggleAction(9)
        val ACTION_10 = ToggleAction(10)
        val ACTION_11 = ToggleAction(11)
        val ACTION_12 = ToggleAction(12)
        val ACTION_13 = ToggleAction(13)

    }
}
