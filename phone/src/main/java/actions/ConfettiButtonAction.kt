package actions

import app.ui2.ConfettiView

/** The weekly overview's close button: ends the confetti that celebrates the week. */
class ConfettiButtonAction(private val circle: ConfettiView, private val kind: Int) : () -> Unit {
    override fun invoke() {
        circle.stopConfetti()
    }
}
