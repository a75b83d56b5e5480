package app.ui2

import kotlin.jvm.internal.Lambda
import util.AppUtils

/**
 * kind 0 refreshes the scale label of a CastleScrollView. The class also held a kotlinx.coroutines
 * fold step (SafeCollector.checkContext), which reads that library's internals; it is left out.
 */
class ContextCountLambda(val target: Any, val kind: Int): Lambda<Any?>(2), (Any?, Any?) -> Any? {

    override fun invoke(
        p1: Any?,
        p2: Any?,
    ): Any? {
       return when (kind) {
            0 -> onRecalculateUpperValues()
            else -> null
        }
    }

    private fun onRecalculateUpperValues(): Any? {
        val view = target as CastleScrollView
        view.labelMaxScale.let {
            // The label shows the rounded maximum with 0 decimal places.
            it.text = AppUtils.formatNumber(view.customCastles.maxValueRounded.toFloat(), 0)
        }
        return Unit
    }
}
