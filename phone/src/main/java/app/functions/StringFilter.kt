/*
 * Kind 0 tests a string for equality with text (null gives false), kind 1 tests a pair's first
 * element, and any other kind returns text followed by the argument.
 */
package app.functions

import kotlin.jvm.internal.Lambda

class StringFilter(val text: String, val kind: Int) : Function1<Any?, Any?>, Lambda<Any?>(1) {
  override operator fun invoke(o: Any?): Any? {
    when (kind) {
      0 -> {
        o as String?
        return o == text
      }
      1 -> {
        o as Pair<*, *>
        return o.first == text
      }
      else -> {
        o as String
        return text + o
      }
    }
  }
}
