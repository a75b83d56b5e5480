/*
 * Works as a zero-argument function bound to a z_2. Selector 1 clears the z_2's field c to null,
 * and every other selector calls the z_2's b(). invoke delegates each call to invoke_2, which
 * branches on the same selector.
 */
package androidx.activity

class s_2(
    val b: z_2,
    val a: Int,
) : () -> Unit {

    override fun invoke() {
        when (a) {
            0 -> this.invoke_2()
            1 -> this.invoke_2()
            else -> this.invoke_2()
        }
    }

    fun invoke_2() {
        when (a) {
            0 -> {
                b.b()
            }
            1 -> {
                // Field c ends up null here whatever the list holds.
                val registry = b
                val callbacks = registry.b
                val it = callbacks.listIterator(callbacks.size)
                var found: Any? = null
                while (true) {
                    if (it.hasPrevious()) {
                        val prev = it.previous() as q_2
                        if (prev.a) {
                            found = prev
                            break
                        }
                    } else {
                        found = null
                        break
                    }
                }
                found as q_2?
                registry.c = null
            }
            else -> {
                b.b()
            }
        }
    }
}
