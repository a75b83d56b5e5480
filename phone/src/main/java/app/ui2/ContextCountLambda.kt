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
    /* Left out of the build (see README):


    private fun count(p1 : Any?, p2 : Any?): Int {
        val countResult = (p1 as Number).toInt()
        val element = p2 as j1.h_2
        val key = element.key
        val collectElement = (target as G1.o_2).b.t(key)
        // Keys are compared by identity, not equality.
        if (key === C1.z_2.b) {
            val expected = collectElement as C1.c0_2?
            // walk up through scope coroutines until the expected job or a non-scope job is reached
            var job: C1.c0_2? = element as C1.c0_2
            var owner: C1.c0_2? = null
            while (job != null) {
                if (job === expected || job !is H1.t_2) {
                    owner = job
                    break
                }
                val handle = C1.m0_2.b.get(job as C1.m0_2) as C1.n_2?
                job = handle?.parent
            }
            check(owner === expected) {
                "Flow invariant is violated:\n" +
                        "\t\tEmission from another coroutine is detected.\n" +
                        "\t\tChild of $owner, expected child of $expected.\n" +
                        "\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n" +
                        "\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
    */
}

            /* Left out of the build (see README):
            // A null expected job adds nothing to the count. The check above already required the
            // walk to end at null.
            return if (expected != null) countResult + 1 else countResult
        }
        // A mismatch returns Int.MIN_VALUE and drops the count so far. For example, if two matches
        // reach 2 and then an element does not match, the result is Int.MIN_VALUE; two later
        // matches leave Int.MIN_VALUE + 2, which is still negative.
        return if (element !== collectElement) Int.MIN_VALUE else countResult + 1
    }
}

            */