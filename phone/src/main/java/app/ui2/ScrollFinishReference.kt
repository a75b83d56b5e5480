/*
 * Wraps ActivityDetails.hideProgress as an (Any, ChartUpdateEvent) -> Unit function. invoke passes
 * both arguments through onScrollFinishDrawing, and every kind, T1 or not, makes the same
 * hideProgress call.
 */
package app.ui2

import events.ChartUpdateEvent
import com.seldara.ActivityTracker.Interface.ActivityDetails

class ScrollFinishReference(private val activity: ActivityDetails, private val kind: Int) :
    (Any, ChartUpdateEvent) -> Unit {

    fun onScrollFinishDrawing(p0: Any, p1: ChartUpdateEvent) {

        when(kind) {

            T1 -> {
                activity.hideProgress(p0, p1)
            }

            else -> {
                activity.hideProgress(p0, p1)
            }
        }
    }

    override operator fun invoke(p0: Any, p1: ChartUpdateEvent) {
        onScrollFinishDrawing(p0, p1)
    }

    companion object {
        const val T1 = 1
    }
}
