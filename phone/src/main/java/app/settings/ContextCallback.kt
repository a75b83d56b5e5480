/*
 * A `Context` callback that ignores its argument and always returns an empty list.
 */
package app.settings

import android.content.Context

object ContextCallback : (Context) -> Any {
    override fun invoke(context: Context): Any {
        return emptyList<Any>()
    }
}
