/*
 * Each call runs the z_2's updateEnabledCallbacks, and both selector branches do the same.
 */
package androidx.activity

class y_2(
    private val receiver: z_2,
    val a: Int,
) : () -> Unit {

    override fun invoke() {
        when (a) {
            0 -> this.receiver.updateEnabledCallbacks()
            else -> this.receiver.updateEnabledCallbacks()
        }
    }
}
