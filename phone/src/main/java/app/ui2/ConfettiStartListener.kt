/*
 * On the first layout of the observed view, starts a confetti celebration: it may fade in the dark
 * overlay, starts the particle and ribbon timers, runs a main-thread ticker and, for a positive
 * duration, schedules the closing task.
 */
package app.ui2

import android.os.Handler
import android.os.Looper
import android.view.View
import java.util.Timer
import kotlin.jvm.internal.Ref

class ConfettiStartListener internal constructor(private val animated: Boolean, private val confetti: ConfettiView, private val duration: Long) : View.OnLayoutChangeListener {
	override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
		// Removing itself first makes the setup run only once, even if layout changes again.
		view.removeOnLayoutChangeListener(this)
		if (animated) confetti.darkView.animate().alpha(0.5f).setDuration(500).setListener(null)
		confetti.timerConfetti = Timer()
		// Period in ms between particle launches, e.g. 60 particles per second over 3 colors gives
		// 1000 / 20 = 50.
		confetti.timerConfetti.scheduleAtFixedRate(CelebrationTask(confetti, 0), 0, 1000 / (confetti.particlesPerSecond / confetti.colors.size).toLong()) // Launch particles
		confetti.timerRibbons = Timer()
		confetti.timerRibbons.scheduleAtFixedRate(CelebrationTask(confetti, 1), 0, confetti.timeInterval) // Launch ribbons

		val handler = Handler(Looper.getMainLooper())
		val ref = Ref.ObjectRef<Runnable>()
		ref.element = NoOpRunnable.instance

		confetti.running = true
		ref.element = ConfettiTicker(confetti, handler, ref)
		ref.element!!.run()

		// duration is a delay in ms; when it is not positive, task 2 is never scheduled.
		if (duration > 0) {
			Timer().schedule(CelebrationTask(confetti, 2), duration)
		}
	}
}
