/*
 * A callable that does nothing. Its constructor code is ignored, so both shared instances behave
 * the same.
 */
package app.billing2

class NoOpAction(action: Int): () -> Unit {
    companion object {
        val instance = NoOpAction(0)
        val altInstance = NoOpAction(1)
    }

    override fun invoke() {
        // No op
    }
}
