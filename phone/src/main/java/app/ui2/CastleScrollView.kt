/*
 * Hosts a CastlesBarChartView bar chart in a horizontal scroller, configures it for a period and
 * display mode, scrolls it to a chosen bar, and pages its window of bars when the user reaches
 * either end. setUp must run first, because it creates the chart and gesture detector that every
 * other member reads, including onAttachedToWindow. After setUp, a layout-change listener makes
 * one jump to the selected index, and later jumps come from scrollToCastle. onScrollChanged moves
 * the window through expandFactor, firstCastleIndex and visibleCastles and then re-adds the chart;
 * the expanding flag stops the scroll this causes from paging again.
 */
package app.ui2

import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.RelativeLayout
import android.widget.TextView
import app.billing2.AppPrefs
import app.billing2.ChartData
import app.billing2.Period
import util.AppUtils
import java.time.LocalDateTime
import java.time.temporal.WeekFields
import java.util.Locale
import events.ChartUpdateEvent

class CastleScrollView(context: Context) : HorizontalScrollView(context),
    GestureDetector.OnGestureListener {
    /**
     * Kept so the detector, chart and label are built with the same context, and for reading
     * display metrics.
     */
    private val scrollContext: Context = context
    /**
     * Receives the absolute bar index worked out in onLongPress; while it is unassigned, long
     * presses are ignored.
     */
    lateinit var OnCastlesLongPress: (Int) -> Unit
    lateinit var customCastles: CastlesBarChartView
        private set
    /**
     * Added to this view's parent rather than to the scroller, so it does not move with the chart;
     * it is recreated on each attach and removed on detach.
     */
    lateinit var labelMaxScale: TextView
    private lateinit var parentContainer: ViewGroup
    /**
     * Created in setUp; the inner GestureTouchListener feeds it events only in ViewController
     * mode, using !! on it.
     */
    @JvmField var gestureDetector: GestureDetector? = null
    /**
     * Once true, onDetachedFromWindow returns before any cleanup and the inner touch listener
     * drops every event.
     */
    var activityDestroyed = false
    @JvmField var detached = false
    /**
     * One-shot: scrollToCastle clears it as its first step, even when it later returns without
     * scrolling, so only the first layout after construction jumps to the selected bar.
     */
    private var initialLayout = true
    /**
     * Picks the positioning branch in scrollToCastle; each call stores its argument here, and the
     * layout listener reuses it.
     */
    private var inPageScroll = false
    private var scrollRequested = false
    /**
     * Last index passed to scrollToCastle, or -1 after detach.
     */
    @JvmField var scrollTarget = -1
    /**
     * Set in setUp. ImageView turns off paging in onScrollChanged, and ViewController routes
     * touches to the gesture detector and greys the scale label.
     */
    private lateinit var targetType: DisplayMode
    /**
     * Set after a paging step, so the scroll callback produced by the re-scroll does not page
     * again; the next ordinary scroll callback clears it.
     */
    private var expanding = false
    /**
     * Called on ACTION_UP in every mode other than ViewController, with no initialization check,
     * so it must be assigned before touches arrive.
     */
    lateinit var onCastlesTapped: () -> Unit
    /**
     * Optional; it runs after each chart values update only if it has been assigned.
     */
    lateinit var OnFinishDrawing: (Any, ChartUpdateEvent) -> Unit

    /**
     * Delegates to the chart, so reading or writing it before setUp throws.
     */
    var selectedMetric: Int
        get() = customCastles.selectedMetric
        set(value) {
            customCastles.selectedMetric = value
        }

    init {
        this.isHorizontalScrollBarEnabled = false
        this.isVerticalFadingEdgeEnabled = false
        this.overScrollMode = OVER_SCROLL_NEVER
    }

    // Builds the castles chart for the given period and display mode
    fun setUp(period: Period, type: DisplayMode, selectedIndex: Int) {
        // Drops any chart from an earlier setUp so charts do not stack.
        removeAllViews()
        this.targetType = type
        this.gestureDetector = GestureDetector(this.scrollContext, this)
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        // Defaults; period and displayMode are overwritten just below with the caller's values.
        this.customCastles = CastlesBarChartView(this.scrollContext).apply {
            this.period = Period.Daily
            this.displayMode = DisplayMode.ViewController
            this.animationRequested = true
            this.valuesChanged = true
            this.maxVisibleCastles = 7
            this.renderedCastles = 30
            this.gridHighlightStep = -1
            this.gridHighlightOffset = -1
            this.castleContext = this@CastleScrollView.scrollContext
        }
        customCastles.layoutParams = params
        val castles = customCastles
        AppUtils.log("CustomCastles Init")
        castles.period = period
        castles.displayMode = type
        // selectedMetric carries the selected index. The first layout pass scrolls to it.
        castles.selectedMetric = selectedIndex
        val displayMetrics = castles.resources.displayMetrics
        castles.screenSize = displayMetrics
        // Spacing is the screen width divided by 34.5; for example, 1080 px gives about 31.3 px.
        castles.castleSpacing = displayMetrics.widthPixels / 34.5f
        // 18 dp in pixels, truncated; for example, density 2.625 gives 47.25, which becomes 47.
        castles.topLabelsHeight = (18.0f * displayMetrics.density).toInt()
        AppUtils.log("CustomCastles.ScrollWidth: " + castles.width)
        AppUtils.log("castleDimSpacer: " + castles.castleSpacing)
        // Chart values are always built in ViewController mode, whatever type was requested, and
        // the chart receives the lists ChartData produced.
        castles.chartData = ChartData()
        castles.chartData.buildChartValues(DisplayMode.ViewController, castles.period)
        castles.stepsValues = castles.chartData.stepsValues
        castles.caloriesValues = castles.chartData.caloriesValues
        castles.distanceValues = castles.chartData.distanceValues
        castles.timeValues = castles.chartData.timeValues
        castles.bottomTexts = castles.chartData.bottomText
        // Example of weekDay: a Wednesday gives 3 when weeks start on Monday (Wednesday minus one
        // day is Tuesday, value 2, so 2 % 7 + 1) and 4 when they start on Sunday.
        val time = LocalDateTime.now()
        // 1-based position of today within the locale's week
        val weekDay = time.dayOfWeek.plus(7L)
            .minus(WeekFields.of(Locale.getDefault()).firstDayOfWeek.value.toLong())
            .value % 7 + 1
        time.dayOfYear
        // Image offset is 7.5% of the screen width, rounded; for example, 1080 px gives 81.
        if (castles.displayMode == DisplayMode.ImageView) {
            castles.imageTopOffset =
                Math.rint((0.075f * castles.screenSize.widthPixels).toDouble()).toFloat()
        }
        // Branches on Period declaration order, so reordering Period changes which cycle applies.
        // Any other ordinal leaves both counts at -1. gridHighlightOffset is today's place in a cycle
        // of gridHighlightStep bars.
        when (castles.period.ordinal) {
            // weekDay runs 1..7, so the offset is 1..6 and then 0 for the week's last day.
            0 -> {
                castles.gridHighlightStep = 7
                castles.gridHighlightOffset = weekDay % 7
            }
            // For example, week 27 gives 27 % 13 = 1.
            1 -> {
                castles.gridHighlightStep = 13
                castles.gridHighlightOffset =
                    time.get(WeekFields.of(Locale.getDefault()).weekOfWeekBasedYear()) % 13
                time.get(WeekFields.of(Locale.getDefault()).weekOfWeekBasedYear())
            }
            2 -> {
                castles.gridHighlightStep = 12
                // December gives 0, the value (pos + 1) % 12 takes for it.
                castles.gridHighlightOffset = time.monthValue % 12
            }
        }
        // ImageView mode renders only 7 bars and starts at index 1 instead of 0.
        if (castles.displayMode == DisplayMode.ImageView) {
            castles.renderedCastles = 7
        }
        castles.firstCastleIndex = if (castles.displayMode == DisplayMode.ImageView) 1 else 0
        castles.visibleCastles = castles.renderedCastles
        // Every setUp starts the chart with empty bar and animator lists and a new AnimatorSet.
        castles.viewCastles = ArrayList<Any>(0)
        castles.animatorSet = AnimatorSet()
        castles.castleAnimators = ArrayList<Any>(0)
        val themeMode = AppPrefs.appTheme
        castles.labelColor = Color.BLACK
        castles.textColor = Color.WHITE
        castles.gridColor = Color.argb(255, 19, 19, 19)
        castles.gridHighlightColor = Color.argb(255, 38, 38, 38)
        castles.evenBarColor = AppUtils.colorFor(AppPrefs.colorAccent)
        castles.oddBarColor = Color.rgb(102, 204, 229)
        // A themeMode of 1 inverts every chart colour. For example, gridColor (19,19,19) becomes
        // (236,236,236).
        if (themeMode == 1) {
            castles.labelColor = invertColor(castles.labelColor)
            castles.textColor = invertColor(castles.textColor)
            castles.gridColor = invertColor(castles.gridColor)
            castles.gridHighlightColor = invertColor(castles.gridHighlightColor)
            castles.evenBarColor = invertColor(castles.evenBarColor)
            castles.oddBarColor = invertColor(castles.oddBarColor)
        }
        customCastles.setOnTouchListener(app.ui2.GestureTouchListener(this, 1))
        // Forwards each values update to OnFinishDrawing; first must be non-null and second a
        // ChartUpdateEvent, or the !! or the cast throws.
        customCastles.setOnCastlesValuesUpdated { first, second ->
            ContextCountLambda(this, 0).invoke(first, second)
            if (::OnFinishDrawing.isInitialized) {
                OnFinishDrawing(first!!, second as ChartUpdateEvent)
            }
        }
        addView(customCastles)
        // Fires on every layout change, but it acts only while initialLayout is still true.
        this.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            if (this.initialLayout) {
                scrollToCastle(customCastles.selectedMetric, inPageScroll, false)
            }
        }
    }

    // Inverts the RGB channels, keeping alpha
    private fun invertColor(color: Int): Int =
        Color.argb(
            color shr 24 and 0xff,
            255 - (color shr 16 and 0xff),
            255 - (color shr 8 and 0xff),
            255 - (color and 0xff)
        )

    /**
     * velocityY is the target castle index, counted from the right end. Indices below 6 are
     * clamped to 6 so the first screen stays full. The position is the content width - (index + 1)
     * * castleWidth + castleSpacing. For example, with width 3000, castleWidth 40, offset 30 and
     * index 10, that is 3000 - 440 + 30 = 2590.
     */
    fun scrollToCastle(velocityY: Int, targetDrawable: Boolean, animate: Boolean) {
        // Cleared first, so the layout listener cannot start this jump again.
        this.initialLayout = false
        this.scrollTarget = velocityY
        this.inPageScroll = targetDrawable
        this.customCastles.animationRequested = animate
        // One step per bar: the bar width plus its gap.
        val castleWidth: Float =
            this.customCastles.castleWidth + this.customCastles.castleSpacing
        var castleIndex: Int
        val pos: Double
        if (!this.inPageScroll) {
            AppUtils.log("Simple in-page scroll to $velocityY")
            if (velocityY < 6) {
                castleIndex = 6
            } else {
                castleIndex = velocityY
            }
            pos =
                (this.customCastles.calculateWidth(-1) - (castleIndex + 1) * castleWidth + this.customCastles.castleSpacing).toDouble()
        } else {
            // Pages of 30 bars. An index of 30 or more sets expandFactor to index / 30, starts the
            // window at (factor - 1) * 30 and doubles it to 60. For example, index 75 gives factor
            // 2, window [30, 90) and a local index of 45, while index 10 stays on page 0 at local
            // index 10.
            val currPage = this.customCastles.expandFactor
            this.customCastles.expandFactor = 0
            this.customCastles.firstCastleIndex = 0
            this.customCastles.visibleCastles = (7 * 4) + 2
            if (velocityY >= this.customCastles.visibleCastles) {
                this.customCastles.expandFactor = (velocityY / this.customCastles.visibleCastles)
                this.customCastles.firstCastleIndex =
                    ((this.customCastles.expandFactor - 1) * this.customCastles.visibleCastles)
                this.customCastles.visibleCastles *= 2
            }
            if (velocityY - this.customCastles.firstCastleIndex < 6) {
                castleIndex = 6
            } else {
                castleIndex = velocityY - this.customCastles.firstCastleIndex
            }

            // Re-layout happens only when the page changed, because calculateWidth depends on the
            // window.
            if (currPage != this.customCastles.expandFactor) {
                this.customCastles.requestLayout()
                this.customCastles.invalidate()
            }
            pos =
                (this.customCastles.calculateWidth(-1) - (castleIndex + 1) * castleWidth + this.customCastles.castleSpacing).toDouble()
        }
        val finalCount = Math.rint(pos).toFloat().toInt()
        // A chart whose laid-out width differs from calculateWidth(-1) has not been measured for
        // the current window yet, so the position would be wrong and no scroll is made.
        if (this.customCastles.calculateWidth(-1) != this.customCastles.width) {
            return
        }
        // Scrolls to one pixel left of pos, never below 1; for example, 2590 becomes 2589. Staying
        // at 1 or more keeps this jump off scrollX 0, which onScrollChanged treats as the left end
        // that triggers paging.
        this.scrollTo(
            if (finalCount > 1) finalCount - 1 else 1,
            0
        )
    }

    /**
     * No-op before setUp; otherwise it changes the highlighted bar and redraws without scrolling.
     */
    fun updateSelectedCastle(index: Int, animate: Boolean) {
        if (!this::customCastles.isInitialized) {
            return
        }
        this.scrollRequested = true
        this.customCastles.selectedMetric = index
        this.customCastles.animationRequested = animate
        this.customCastles.invalidate()
    }

    /**
     * Depends on setUp having run (topLabelsOffset) and on the parent being a ViewGroup, or the
     * cast throws.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val lp = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        lp.topMargin = this.customCastles.topLabelsOffset.toInt()
        this.labelMaxScale = TextView(this.scrollContext)
        this.labelMaxScale.layoutParams = lp
        this.labelMaxScale.typeface = AppUtils.loadTypeface(this.scrollContext)
        this.labelMaxScale.setTextColor(
            if (this.targetType === DisplayMode.ViewController) Color.GRAY else Color.DKGRAY
        )
        this.labelMaxScale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        this.parentContainer = this.parent as ViewGroup
        this.parentContainer.addView(this.labelMaxScale)
    }

    /**
     * Once activityDestroyed is set, this returns without calling super or removing the label.
     */
    override fun onDetachedFromWindow() {
        if (this.activityDestroyed) {
            return
        }
        super.onDetachedFromWindow()
        this.scrollTarget = -1
        this.detached = true
        this.parentContainer.removeView(this.labelMaxScale)
    }

    override fun onDown(e: MotionEvent): Boolean {
        return true
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        return false
    }

    /**
     * Example: width 3000, step 40, x 2870 gives distance 130 and remainder 10, so the index is
     * firstCastleIndex + 3. With fewer bars than maxVisibleCastles, distance is measured from the
     * screen width minus the empty slots instead.
     */
    override fun onLongPress(e: MotionEvent) {
        if (!::OnCastlesLongPress.isInitialized) {
            return
        }
        // Index of the pressed castle, counted from the right edge of the chart
        val x = e.x
        val castleWidth = customCastles.castleWidth + customCastles.castleSpacing
        var distance = customCastles.width - x
        if (customCastles.visibleCastles < customCastles.maxVisibleCastles) {
            distance = customCastles.castleContext.resources.displayMetrics.widthPixels -
                    (customCastles.maxVisibleCastles - customCastles.visibleCastles) * castleWidth - x
        }
        val remainder = distance % castleWidth
        this.OnCastlesLongPress(
            customCastles.firstCastleIndex + Math.rint(((distance - remainder) / castleWidth).toDouble()).toFloat().toInt()
        )
    }

    override fun onScroll(
        e1: MotionEvent?, e2: MotionEvent,
        distanceX: Float, distanceY: Float
    ): Boolean {
        return false
    }

    /**
     * Only non-ImageView modes page, and in those modes renderedCastles is 30, matching the
     * literal 30 used below.
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        if (targetType == DisplayMode.ImageView) {
            return
        }
        val currScroll = scrollX
        if (currScroll == 0 && !expanding) {
            // Scrolling Left. Expand chart to the left.
            if (customCastles.firstCastleIndex + customCastles.visibleCastles >= customCastles.stepsValues.size) {
                return
            }
            customCastles.expandFactor += 1
            val customPage = customCastles.expandFactor
            customCastles.visibleCastles = customCastles.renderedCastles * 2
            // The window is renderedCastles * 2 bars starting at (page - 1) * 30. For example, page 1 is
            // [0, 60) and page 2 is [30, 90).
            customCastles.firstCastleIndex = (customPage - 1) * 30
            AppUtils.log(
                "Xpand Left. PageId: " + customPage + " / [" + customCastles.firstCastleIndex + ", " + (customCastles.visibleCastles + customCastles.firstCastleIndex) + ")"
            )
            customCastles.animationRequested = false
            customCastles.requestLayout()
            customCastles.invalidate()
            inPageScroll = false
            scrollToCastle(
                customCastles.renderedCastles - 1,
                inPageScroll,
                false,
            )
            // Removing and re-adding the chart forces the scroller to measure it at its new width.
            removeView(customCastles)
            addView(customCastles)
            initialLayout = false
            expanding = true
            return
        }
        val scrollDifference = getChildAt(0).width -
                scrollContext.resources.displayMetrics.widthPixels
        if (scrollX == scrollDifference && !expanding) {
            // Scrolling Right. Expand chart to the right.
            if (customCastles.firstCastleIndex == 0) {
                return
            }
            // For example, page 2 becomes page 1, with window [0, 60).
            customCastles.expandFactor -= 1
            val customPage = customCastles.expandFactor
            customCastles.visibleCastles = customCastles.renderedCastles * 2
            customCastles.firstCastleIndex = (customPage - 1) * 30
            AppUtils.log(
                "Xpand Right. PageId: " + customPage + " / [" + customCastles.firstCastleIndex + ", " + (customCastles.visibleCastles + customCastles.firstCastleIndex) + ")"
            )
            customCastles.animationRequested = false
            customCastles.requestLayout()
            customCastles.invalidate()
            inPageScroll = false
            scrollToCastle(
                customCastles.renderedCastles + 6,
                inPageScroll,
                false,
            )
            removeView(customCastles)
            addView(customCastles)
            expanding = true
            return
        }
        // A scroll that is not at either end ends the paging guard.
        expanding = false
        super.onScrollChanged(l, t, oldl, oldt)
    }

    override fun onShowPress(e: MotionEvent) {}

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return false
    }

    /**
     * Returns false in every case, so the chart's own touch handling still runs after this
     * listener.
     */
    inner class GestureTouchListener(
        private val fragment: CastleScrollView
    ) : View.OnTouchListener {
        override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
            if (activityDestroyed) {
                return false
            }
            if (fragment.targetType === DisplayMode.ViewController) {
                fragment.gestureDetector!!.onTouchEvent(motionEvent)
            } else {
                if (motionEvent.action == MotionEvent.ACTION_UP) {
                    fragment.onCastlesTapped()
                }
            }
            return false
        }
    }

    companion object {
        const val DEFAULT_PAGE: Int = 0
    }
}
