package app.ui2

import android.os.Handler
import kotlin.jvm.internal.Ref

/**
 * Redraws a ConfettiView once a frame for as long as it is running. ref holds this runnable, so it
 * can post itself again through the handler.
 */
class ConfettiTicker(private val view: ConfettiView, private val handler: Handler, private val ref: Ref.ObjectRef<Runnable>) : Runnable {
	override fun run() {
		if (view.running) {
			view.invalidate()
			handler.postDelayed(ref.element, 16)
		}
	}
}
