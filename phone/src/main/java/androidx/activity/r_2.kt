/*
 * Works as a one-argument function over a b_2. For selector 0 it finds the newest entry in the
 * z_2's list b whose flag a is set and stores it in the z_2's field c. invoke sends every call to
 * a, which branches on the same selector. The back event itself is never read.
 */
package androidx.activity

class r_2(
    val b: z_2,
    val a: Int,
) : (b_2) -> Unit {

    override fun invoke(backEvent: b_2) {
        when (a) {
            0 -> this.a(backEvent)
            else -> this.a(backEvent)
        }
    }

    fun a(backEvent: b_2) {
        when (a) {
            0 -> {
                val registry = b
                val callbacks = registry.b
                // The iterator starts at size and walks with previous, so entries are checked from
                // last to first and the most recently added match wins. An empty list gives null.
                val it = callbacks.listIterator(callbacks.size)
                var x: Any? = null
                while (true) {
                    if (!it.hasPrevious()) {
                        x = null
                        break
                    }
                    val backCallbackEntry = it.previous() as q_2
                    if (backCallbackEntry.a) {
                        x = backCallbackEntry
                        break
                    }
                }
                // This is set to null when no entry has its flag set.
                registry.c = x as q_2?
            }
            else -> {
                val announceForward = b
                val announceList = announceForward.b
                val announceIt = announceList.listIterator(announceList.size)
                var sink: Any? = null
                while (true) {
                    if (!announceIt.hasPrevious()) {
                        sink = null
                        break
                    }
                    val prev = announceIt.previous()
                    if ((prev as q_2).a) {
                        sink = prev
                        break
                    }
                }
                sink as q_2?
            }
        }
    }
}
