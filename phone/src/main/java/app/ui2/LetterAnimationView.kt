/*
 * Draws the word ACTIVITYTRACKER as white letter outlines that look as if they were being written.
 * configure builds one Path per letter, in one row or two, and starts a linear 0-to-1 animator
 * whose listener writes progress and invalidates. dispatchDraw splits progress across the letters,
 * and drawPathPosted splits each letter's share across its contours. Without an explicit size,
 * configure must run after layout, because the cells are then derived from width and height.
 */
package app.ui2

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.util.SizeF
import android.view.View
import android.view.animation.LinearInterpolator
import java.util.Locale
import kotlin.math.max
import kotlin.math.min
import util.AppUtils

class LetterAnimationView(context: Context) : View(context) {
	private var strokeWidth: Float = 0f          // Width des Buchstabenstichs
	private var padding: Float = 0f              // Innenabstand (Padding) in den Buchstabenrahmen
	private var dropOffset = 0f          // Gibt an, wie weit die Buchstaben nach unten verschoben sind (zweite Reihe)
	private var r = 0f                   // Radius für abgerundete Kurven
	private var letterSize: SizeF = SizeF(0f, 0f)    // Breite und Höhe eines Buchstabenfeldes
	private var duration: Long = 0L       // Animationsdauer in Millisekunden
	private var mode: Int = 0        // 1=einzeilig, 2=zweizeilig

	var progress: Float = 0f     // Aktueller Animationsfortschritt (Wert zwischen 0 und 1)
	/**
	 * The index follows the letter position in ACTIVITYTRACKER, so in two-row mode 0 to 7 form the
	 * first row and 8 to 14 the second.
	 */
	private val pathes = mutableListOf<Path>() // Liste der berechneten Linienpfade für alle Buchstaben

	// Hilfsfunktion: Zeichnet einen Teilbereich eines Pfads, abhängig vom Animationsfortschritt
	private fun drawPathPosted(index: Int, canvas: Canvas?, paint: Paint, progress: Float) {
		val path = pathes[index]
		val prog = Path()

		// The first pass sums all contour lengths, so progress becomes a share of the whole
		// letter; the second pass restarts from the first contour.
		var contour = PathMeasure(path, false)
		var totalPathLen = 0f // Gesamtlänge aller Konturen
		do {
			totalPathLen += contour.length
		} while (contour.nextContour())

		contour = PathMeasure(path, false)
		var len = 0f       // Bereits gezeichnete Gesamtlänge
		do {
			// Each contour gets the progress beyond what earlier contours used, rescaled to its
			// own length and clamped. With contours of 30 and 70 and progress 0.5, the first gets
			// 1 and the second (100/70)*(0.5-0.3) ≈ 0.29, so 50 of 100 units show.
			val percentOfContour = max(0f, min((totalPathLen / contour.length) * (progress - (len / totalPathLen)), 1f))
			contour.getSegment(0f, contour.length * percentOfContour, prog, true)
			len += contour.length
			canvas?.drawPath(prog, paint)
		} while (contour.nextContour())
	}

	// Die Klasse implementiert die Pfadanzeige mit Animationseffekt.
	// Wichtig: welcher Buchstabe auf welcher Position steht, wird nur bestimmt von Konstanten im Code (kein Übergabeparameter).
	fun configure(mod: Int, milliseconds: Long, sz: SizeF?, strokeWidth: Float, padding: Float) {
		this.dropOffset = 10f
		this.duration = milliseconds

		var size = sz
		// Only modes 1 and 2 proceed; any other mode returns with no paths and no animator. A
		// passed size always wins over the derived one.
		when (mod) {
			// Mode 1 fits 15 cells across the width; mode 2 fits 8 across, with each row taking
			// half the height.
			1 -> if (sz == null) size = SizeF(width / 15f, height.toFloat())
			2 -> if (sz == null) size = SizeF(width / 8f, height / 2f)
			else -> return
		}

		this.letterSize = size!!
		// Zero or negative arguments select defaults: the stroke is 10% of the smaller cell side,
		// and the padding is twice the stroke.
		this.strokeWidth = if (strokeWidth > 0f) strokeWidth else min(letterSize.width, letterSize.height) * 0.1f
		this.padding = if (padding > 0f) padding else this.strokeWidth * 2
		// r is capped so the curves fit half the inner width and a quarter of the height; a 40x80
		// cell with padding 8 gives min(12, 12) = 12.
		this.r = min(letterSize.width / 2 - this.padding, letterSize.height / 4 - this.padding)
		this.mode = mod

		// Hauptschleife zum Erzeugen der Buchstabenpfade
		var posDrop = 0 // Position in der Zeile
		var char = 0
		for (i in "ACTIVITYTRACKER") {

			// After the eight letters of ACTIVITY, two-row mode moves to the second row and
			// restarts the column count.
			if (mode == 2 && posDrop == 8) {
				posDrop = 0  // Position für zweite Zeile
				char = 1
			}

			var b = RectF(0f, 0f, 0f, 0f)

			// Beide Layout-Varianten (horizontal oder zweizeilig)
			if (char == 0) b = RectF(posDrop * letterSize.width, 0f, (posDrop + 1) * letterSize.width, letterSize.height)
			// Second-row cells move half a cell right and one height plus dropOffset down; column
			// 0 of a 40x80 cell gives (20, 90, 60, 170).
			if (char == 1) b = RectF((0.5f + posDrop) * letterSize.width, letterSize.height + dropOffset, (posDrop + 1.5f) * letterSize.width, (letterSize.height * 2) + dropOffset)

			val the_path = Path()

			// Each moveTo opens a new contour, which is animated after the previous one, so for
			// example T draws its stem upward before its bar.
			when (i.toString().uppercase(Locale.ROOT)) {
				"A" -> {
					the_path.moveTo(b.left + padding, b.bottom - padding)
					// The apex sits one stroke width below the padded top, mirroring V, whose
					// point sits one stroke width above the padded bottom.
					the_path.lineTo(b.centerX(), b.top + padding + strokeWidth)
					the_path.lineTo(b.right - padding, b.bottom - padding)
				}

				"C" -> {
					the_path.moveTo(b.right - padding, b.top + (b.height() / 3))
					the_path.lineTo(b.right - padding, b.top + padding + r)
					the_path.quadTo(b.right - padding, b.top + padding, b.right - padding - r, b.top + padding)
					the_path.lineTo(b.left + padding + r, b.top + padding)
					the_path.quadTo(b.left + padding, b.top + padding, b.left + padding, b.top + padding + r)
					the_path.lineTo(b.left + padding, b.bottom - padding - r)
					the_path.quadTo(b.left + padding, b.bottom - padding, b.left + padding + r, b.bottom - padding)
					the_path.lineTo(b.right - padding, b.bottom - padding)
				}

				"E" -> {
					the_path.moveTo(b.right - padding, b.top + padding)
					the_path.lineTo(b.left + padding, b.top + padding)
					the_path.lineTo(b.left + padding, b.centerY())
					the_path.lineTo(b.right - padding, b.centerY())
					the_path.moveTo(b.left + padding, b.bottom - padding)
					the_path.lineTo(b.right - padding, b.bottom - padding)
				}

				"I" -> {
					the_path.moveTo(b.centerX(), b.top + padding)
					the_path.lineTo(b.centerX(), b.bottom - padding)
				}

				"K" -> {
					the_path.moveTo(b.left + padding, b.top + padding)
					the_path.lineTo(b.left + padding, b.bottom - padding)
					the_path.moveTo(b.right - padding, b.top + padding)
					the_path.lineTo((b.left + padding + b.centerX()) / 2, b.centerY())
					the_path.lineTo(b.right - padding, b.bottom - padding)
				}

				"R" -> {
					the_path.moveTo(b.left + padding, b.top + padding)
					the_path.lineTo(b.right - padding - r, b.top + padding)
					the_path.quadTo(b.right - padding, b.top + padding, b.right - padding, b.top + padding + r)
					the_path.lineTo(b.right - padding, b.centerY() - r)
					the_path.quadTo(b.right - padding, b.centerY(), b.right - padding - r, b.centerY())
					the_path.lineTo(b.left + padding, b.centerY())
					the_path.lineTo(b.left + padding, b.bottom - padding)
					the_path.moveTo(b.centerX(), b.centerY())
					the_path.lineTo(b.right - padding, b.bottom - padding)
				}

				"T" -> {
					the_path.moveTo(b.centerX(), b.bottom - padding)
					the_path.lineTo(b.centerX(), b.top + padding)
					the_path.moveTo(b.left + padding, b.top + padding)
					the_path.lineTo(b.right - padding, b.top + padding)
				}

				"V" -> {
					the_path.moveTo(b.left + padding, b.top + padding)
					the_path.lineTo(b.centerX(), b.bottom - padding - strokeWidth)
					the_path.lineTo(b.right - padding, b.top + padding)
				}

				"Y" -> {
					the_path.moveTo(b.left + padding, b.top + padding)
					the_path.lineTo(b.centerX(), b.centerY())
					the_path.lineTo(b.right - padding, b.top + padding)
					the_path.moveTo(b.centerX(), b.centerY())
					the_path.lineTo(b.centerX(), b.bottom - padding)
				}
			}
			pathes.add(the_path)

			posDrop++
		}

		// Startet die Animation
		ValueAnimator.ofFloat(0f, 1f).apply {
			this.duration = this@LetterAnimationView.duration
			interpolator = LinearInterpolator()
			addUpdateListener(AnimatorDispatchListener(0, this@LetterAnimationView))
		}.start()
	}

	override fun dispatchDraw(canvas: Canvas) {
		super.dispatchDraw(canvas)
		val paint = Paint()
		paint.strokeWidth = strokeWidth
		paint.color = Color.WHITE
		paint.style = Paint.Style.STROKE
		// Each letter takes an equal slice of progress: with 15 letters at 0.5, 7.5 - i draws
		// letters 0 to 6 fully, letter 7 half, and the rest not at all.
		val pathesCount = if (mode == 1) 15 else 8
		for (i in 0 until pathesCount) {
			val pathProgress = ((progress * pathesCount) - i).coerceIn(0f, 1f)
			drawPathPosted(i, canvas, paint, pathProgress)
		}

		// Falls zweizeilig, dann beginne die zweite Reihe
		if (mode == 2) {
			// The second row reuses the first row's slices, so letter 8+i is written together with
			// letter i.
			for (i in 0 until pathesCount - 1) {
				val pathProgress = ((progress * pathesCount) - i).coerceIn(0f, 1f)
				drawPathPosted(i + 8, canvas, paint, pathProgress)
			}
		}
	}
}
