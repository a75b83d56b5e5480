/*
 * Given a back-stack entry, sets the caller's shared handled flag to true, then has the navigator
 * add the destination with args, that entry and an empty list.
 */
package app.functions

import android.os.Bundle
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class NavigationCallback(val handled: Ref.BooleanRef, val navigator: NavigationController, val destination: Destination, val args: Bundle?) : Function1<Any?, Any?>,
  Lambda<Any?>(1) {
  override operator fun invoke(o1: Any?): Any? {
    val entry = o1 as BackStackEntry
    handled.element = true
    navigator.addEntryToBackStack(destination, args, entry, emptyList())
    return Unit
  }
}
