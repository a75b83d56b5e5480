/*
 * Provides a callback that does nothing, shared as eight companion instances. The arity argument
 * is ignored, so every instance is built as a zero-argument lambda.
 */
package drive

import kotlin.jvm.internal.Lambda

// No-op callback.
class UnitLambda(arity: Int) : Lambda<Unit>(0), () -> Unit {
    companion object {
        val ARITY_0: UnitLambda =
            UnitLambda(0)
        val ARITY_1: UnitLambda =
            UnitLambda(1)
        val ARITY_2: UnitLambda =
            UnitLambda(2)
        val ARITY_3: UnitLambda =
            UnitLambda(3)
        val ARITY_4: UnitLambda =
            UnitLambda(4)
        val ARITY_5: UnitLambda =
            UnitLambda(5)
        val ARITY_6: UnitLambda =
            UnitLambda(6)
        val ARITY_7: UnitLambda =
            UnitLambda(7)
    }
    override fun invoke() {}
}
