/*
 * Three shared callback instances are picked by mode. EMPTY_LIST_CHECK returns whether its value,
 * which must be a List, is empty. The other two log a successful send and return Unit.
 */
package drive

import util.AppUtils

class WatchSyncCallbacks private constructor(private val mode: Int) : (Any?) -> Any {
    companion object {
        val EMPTY_LIST_CHECK = WatchSyncCallbacks(0)
        val UPDATE_SETTINGS_ACK = WatchSyncCallbacks(1)
        val STEPS_ACK = WatchSyncCallbacks(2)
    }

    override fun invoke(value: Any?): Any = when (mode) {
        0 -> (value as List<*>).isEmpty()
        1 -> {
            AppUtils.log("MotionService.UpdateWatchSettings. Data sent successfully")
            Unit
        }
        else -> {
            AppUtils.log("MotionService.SendStepsToWatch. Data sent successfully")
            Unit
        }
    }
}
