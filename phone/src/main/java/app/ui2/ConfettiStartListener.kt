package app.ui2

import android.os.Handler
import android.os.Looper
import android.view.View
import java.util.Timer
import kotlin.jvm.internal.Ref

class ConfettiStartListener internal constructor(private val `$host`: Boolean, private val `$mode`: ConfettiView, private val `$years`: Long) : View.OnLayoutChangeListener {
	override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
		// Removing itself first makes the start run only once, on the first layout change.
		view.removeOnLayoutChangeListener(this)
		if (`$host`) `$mode`.darkView.animate().alpha(0.5f).setDuration(500).setListener(null)
		`$mode`.timerConfetti = Timer()
		// The interval in ms is 1000 / (particlesPerSecond / colors.size); for example, 60 per
		// second over 3 colors gives 50 ms.
		`$mode`.timerConfetti.scheduleAtFixedRate(CelebrationTask(`$mode`, 0), 0, 1000 / (`$mode`.particlesPerSecond / `$mode`.colors.size).toLong()) // Launch particles
		`$mode`.timerRibbons = Timer()
		`$mode`.timerRibbons.scheduleAtFixedRate(CelebrationTask(`$mode`, 1), 0, `$mode`.timeInterval) // Launch ribbons

		val handler = Handler(Looper.getMainLooper())
		val ref = Ref.ObjectRef<Runnable>()
		ref.element = NoOpRunnable.instance

		// running must be true before the first run; ConfettiTicker gets ref so it can reach its
		// own runnable.
		`$mode`.running = true
		ref.element = ConfettiTicker(`$mode`, handler, ref)
		ref.element!!.run()

		// $years is a delay in ms; when it is not positive, task 2 is never scheduled.
		if (`$years` > 0) {
			Timer().schedule(CelebrationTask(`$mode`, 2), `$years`)
		}
	}
}
