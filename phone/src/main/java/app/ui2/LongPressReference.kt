/*
 * Adapts ActivityDetails.scrollToPosition to a (Int) -> Unit function so it can be passed where
 * such a lambda is expected. invoke forwards the index to longPressDispatcher, and every kind
 * value scrolls to that same index.
 */
package app.ui2

import com.seldara.ActivityTracker.Interface.ActivityDetails

internal class LongPressReference(
    private val activity: ActivityDetails, private val kind: Int) : (Int) -> Unit {

    fun longPressDispatcher(idx: Int) {

        // Every kind reaches the same scrollToPosition call, so kind changes nothing here.
        when(kind) {

            Companion.T1 -> {
                activity.scrollToPosition(idx)
            }

            2 -> {
                activity.scrollToPosition(idx)
            }

            else -> {
                activity.scrollToPosition(idx)
            }
        }
    }

    override operator fun invoke(p0: Int) {
        longPressDispatcher(p0)
    }

    companion object {
        const val T1 = 1
    }

}
