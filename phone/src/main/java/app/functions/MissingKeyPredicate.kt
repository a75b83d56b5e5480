/*
 * Reports whether a Bundle lacks a key: invoke casts its argument to String and returns true when
 * the bundle has no entry for it, whatever the kind.
 */
package app.functions

import android.os.Bundle
import kotlin.jvm.internal.Lambda

class MissingKeyPredicate(val kind: Int, val bundle: Bundle) : Function1<Any?, Any?>, Lambda<Any?>(1) {

  fun isMissing(argName: String): Boolean {
    when (kind) {
      0 -> {
        return !bundle.containsKey(argName)
      }
      else -> {
        return !bundle.containsKey(argName)
      }
    }
  }

  override operator fun invoke(o: Any?): Any? {
    when (kind) {
      0 -> {
        // A null or non-String argument throws ClassCastException here.
        return isMissing(o as String)
      }
      else -> {
        return isMissing(o as String)
      }
    }
  }
}
