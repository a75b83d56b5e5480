package androidx.emoji2.text

import android.app.Activity
import android.os.Handler
import android.widget.FrameLayout
import app.ui2.AlertDialog2
import app.ui2.ConfettiTicker
import app.ui2.ConfettiView
import drive.ActivityNotifier
import kotlin.jvm.internal.Ref

/**
 * Runnables of the main screen. Kind 6 shows the weekly overview dialog, with confetti over the
 * screen when the week's goal was reached; kind 7 is the confetti's frame loop.
 */
class MainScreenRunnable(private val a: Any, private val kind: Int, private val b: Any, private val c: Any) : Runnable {
    override fun run() {
        when (kind) {
            6 -> {
                val alert = a as AlertDialog2
                val circle = b as ConfettiView
                val activity = (c as ActivityNotifier).context as Activity
                if (activity.isFinishing) return
                if (alert.percent >= 100) {
                    activity.findViewById<FrameLayout>(android.R.id.content).addView(circle)
                    ConfettiView.resetDefaults(circle)
                    circle.showOverlay(0, true)
                }
                alert.show()
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                ConfettiTicker(a as ConfettiView, b as Handler, c as Ref.ObjectRef<Runnable>).run()
            }
        }
    }
}
