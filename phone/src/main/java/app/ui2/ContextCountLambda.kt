package app.ui2

import kotlin.jvm.internal.Lambda
import util.AppUtils

/**
 * kind 0 refreshes the scale label of a CastleScrollView. Any other kind is a fold step that
 * counts context elements against the target's context.
 */
class ContextCountLambda(val target: Any, val kind: Int): Lambda<Any?>(2), (Any?, Any?) -> Any? {

    override fun invoke(
        p1: Any?,
        p2: Any?,
    ): Any? {
       return when (kind) {
            0 -> onRecalculateUpperValues()
            else -> count(p1, p2)
        }
    }

    private fun onRecalculateUpperValues(): Any? {
        val view = target as CastleScrollView
        view.maxScaleLabel?.let {
            // The label shows the rounded maximum with 0 decimal places.
            it.text = AppUtils.formatValue(view.customCastles.maxValueRounded, 0)
        }
        return Unit
    }


    private fun count(p1 : Any?, p2 : Any?): Int {
        val countResult = (p1 as Number).toInt()
        val element = p2 as kotlin.coroutines.CoroutineContext.Element
        val key = element.key
        val collectElement = (target as kotlinx.coroutines.flow.internal.SafeCollector<*>).collectContext.get(key)
        // Keys are compared by identity, not equality.
        if (key === kotlinx.coroutines.Job.Key) {
            val expected = collectElement as kotlinx.coroutines.Job?
            // walk up through scope coroutines until the expected job or a non-scope job is reached
            var job: kotlinx.coroutines.Job? = element as kotlinx.coroutines.Job
            var owner: kotlinx.coroutines.Job? = null
            while (job != null) {
                if (job === expected || job !is kotlinx.coroutines.internal.ScopeCoroutine<*>) {
                    owner = job
                    break
                }
                val handle = (job as kotlinx.coroutines.JobSupport).parentHandle as kotlinx.coroutines.ChildHandle?
                job = handle?.parent
            }
            check(owner === expected) {
                "Flow invariant is violated:\n" +
                        "\t\tEmission from another coroutine is detected.\n" +
                        "\t\tChild of $owner, expected child of $expected.\n" +
                        "\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n" +
                        "\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
            }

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
