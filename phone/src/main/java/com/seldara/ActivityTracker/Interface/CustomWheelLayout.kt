/*
 * Builds and drives a daily-statistics panel: a gauge wheel on top and, below it, three
 * icon-and-counter pairs for the other metrics. setupWheel creates the wheel container, the
 * WheelGaugeView with its paints and labels, and an empty stats container. It must run before
 * updateStats, which reads the lateinit fields it sets. updateStats picks one day's totals,
 * rebuilds the stats views and animates each counter from the previously shown value to the new
 * one; when the main metric's value or target changed, it also animates the wheel's arc. The
 * previous* fields carry the last shown values between calls, so each update counts up from where
 * the last one stopped.
 */
package com.seldara.ActivityTracker.Interface

import com.seldara.ActivityTracker.R
import util.AppUtils
import app.billing2.AppPrefs
import app.ui2.CounterAnimationListener
import app.ui2.WheelAnimationListener
import app.ui2.WheelGaugeView

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import java.util.Locale
import kotlin.math.max

/**
 * The constructor takes an AttributeSet, so the layout is built from XML; the init block keeps the
 * context for the views created later.
 */
class CustomWheelLayout(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {
    /**
     * Created by setupWheel; updateStats writes its arc state (strokeInset, arcRadius, sweepStart
     * and the rest) and starts its animators.
     */
    lateinit var customWheel: WheelGaugeView
    private lateinit var statsLayoutContainer: RelativeLayout
    private lateinit var wheelLayoutContainer: RelativeLayout
    private lateinit var customWheelLayoutContext: Context
    private lateinit var imageIcons: ArrayList<ImageView>
    private lateinit var labelValues:  ArrayList<TextView>
    private lateinit var labelUnits:  ArrayList<TextView>
    /**
     * Set by updateStats to the four new values after AppUtils.applyMetric; position 0 is the
     * value the wheel arc shows.
     */
    private lateinit var values:  ArrayList<Float>
    /**
     * Steps for the selected day; currentFraction holds that day's active time, which is later
     * rounded to whole minutes.
     */
    private var currentValue = zero
    private var currentFraction: Float = zero.toFloat()
    /**
     * Values shown by the last updateStats call, used as animation start points: previousValue
     * holds steps, previousCount calories, previousFraction the rounded distance and previousColor
     * minutes. All start at zero, so the first update counts up from 0.
     */
    private var previousValue = zero
    private var previousCount = zero
    private var previousFraction: Float = zero.toFloat()
    private var previousColor = zero
    /**
     * Rebuilt on every updateStats call and played together through animatorSet.
     */
    private lateinit var animators: ArrayList<ValueAnimator>
    private lateinit var animatorSet: AnimatorSet
    /**
     * Wheel size factor: 1, or 0.84 when the aspect check in setupWheel applies.
     */
    private var scale = 1f

    /**
     * Must be called before updateStats. It initialises the icon and label lists, both containers
     * and customWheel, which updateStats uses; without it, Kotlin throws on the first lateinit
     * access.
     */
    fun setupWheel(touchListener: View.OnTouchListener) {
        AppUtils.log("CustomWheelLayout")
        imageIcons = ArrayList<ImageView>()
        labelValues = ArrayList<TextView>()
        labelUnits = ArrayList<TextView>()
        // Reset so that a repeat call starts from full size before the aspect check.
        scale = 1f

        // The scale-down check only runs when AppPrefs.proVersion is false.
        if(!AppPrefs.proVersion){
            val wm = customWheelLayoutContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager

            val size = Point()

            // API 30 and later read the window metrics, and older releases fall back to the
            // display's real size. The Point indexing form calls Point.set(x, y), so x gets
            // bounds.right and y gets bounds.bottom.
            if (Build.VERSION.SDK_INT >= 30) {
                val r = wm.getCurrentWindowMetrics()
                size[r.bounds.right] = r.bounds.bottom;
            } else {
                @Suppress("DEPRECATION")
                val display = wm?.getDefaultDisplay()
                if (display != null) {
                    @Suppress("DEPRECATION")
                    display.getRealSize(size)
                }
            }

            // Height over width: 1920/1080 is exactly 16/9 and keeps scale at 1, while 1800/1080 ≈
            // 1.67 drops it to 0.84. If size stayed 0 × 0, the ratio is NaN and the comparison is
            // false.
            val ratio = size.y.toFloat() / size.x.toFloat()
            if(ratio < 16f/9f) scale = 0.84f
        }

        val layoutParams1 = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        val density = resources.displayMetrics.density // pixel size
        // A 25 dp gap between the wheel container and what follows it.
        val marB = (25 * density).toInt()
        layoutParams1.bottomMargin = marB
        wheelLayoutContainer = RelativeLayout(customWheelLayoutContext)
        wheelLayoutContainer.layoutParams = layoutParams1
        // The derived id lets updateStats place the stats container BELOW this one.
        wheelLayoutContainer.id = id * 10 + 1
        addView(wheelLayoutContainer)
        val space = density * 10f
        // The wheel width is 68 % of the screen width times scale: on a 1080 px screen that is 734
        // px, or 616 px at 0.84. The height adds the 10 dp space that is also passed as draw
        // padding.
        val wheelSize = (resources.displayMetrics.widthPixels * 0.68f * scale).toInt()
        val layoutParamsWheel = LayoutParams(
            wheelSize, (wheelSize + space).toInt()
        )
        layoutParamsWheel.addRule(CENTER_HORIZONTAL)
        layoutParamsWheel.addRule(ALIGN_PARENT_TOP)
        customWheel = WheelGaugeView(customWheelLayoutContext)
        customWheel.layoutParams = layoutParamsWheel
        customWheel.setDrawPadding(space)
        if (wheelLayoutContainer.indexOfChild(customWheel) == -1) {
            wheelLayoutContainer.addView(customWheel)
        }
        customWheel.parentLayout = this
        customWheel.customWheelContext.resources.displayMetrics.widthPixels
        customWheel.customWheelContext.resources.displayMetrics.heightPixels
        customWheel.needsLayout = true
        // Later used as the duration, in ms, of the wheel's sweep animator in updateStats.
        customWheel.sweepIndex = 750
        // Each helper object is only created when it is still null, so objects already on the view
        // are kept.
        if ((customWheel.valueLabel == null)) {
            customWheel.valueLabel = TextView(customWheel.customWheelContext)
        }
        if ((customWheel.unitLabel == null)) {
            customWheel.unitLabel = TextView(customWheel.customWheelContext)
        }
        if ((customWheel.labelIcon == null)) {
            customWheel.labelIcon = ImageView(customWheel.customWheelContext)
        }
        // A 12 dp stroke, shared by both painters below.
        customWheel.strokeWidth = 12f * customWheel.customWheelContext.resources.displayMetrics.density
        if ((customWheel.gradientMatrix == null)) {
            customWheel.gradientMatrix = Matrix()
        }
        if ((customWheel.foregroundPainter == null)) {
            customWheel.foregroundPainter = Paint()
            customWheel.foregroundPainter.setStyle(Paint.Style.STROKE)
            customWheel.foregroundPainter.setStrokeWidth(customWheel.strokeWidth)
            customWheel.foregroundPainter.setStrokeCap(Paint.Cap.ROUND)
            customWheel.foregroundPainter.setAntiAlias(true)
        }
        // The background ring colour is built from HSV, with the current spacing as hue and a
        // value of 0.2. It is stored in mode before the painter uses it.
        if ((customWheel.backgroundPainter == null)) {
            customWheel.mode = Color.HSVToColor(floatArrayOf(customWheel.spacing, 255f, .2f))
            customWheel.backgroundPainter = Paint()
            customWheel.backgroundPainter.setStyle(Paint.Style.STROKE)
            customWheel.backgroundPainter.setStrokeWidth(customWheel.strokeWidth)
            customWheel.backgroundPainter.setStrokeCap(Paint.Cap.ROUND)
            customWheel.backgroundPainter.setAntiAlias(true)
            customWheel.backgroundPainter.setColor(customWheel.mode)
        }
        val options = BitmapFactory.Options()
        options.inScaled = false
        // Density is rounded and floored at 2: 2.75 gives 3 and a 105 px icon, and 1.5 gives 2 and
        // a 70 px icon. With inScaled off, the sprite keeps its stored pixel size, which these
        // crop offsets assume.
        val dpi = max(
            Math.round(customWheel.customWheelContext.resources.displayMetrics.density).toFloat(),
            2f
        )
        customWheel.iconSize = 35f * dpi
        val largeIcons = AppUtils.loadMetricIcons(customWheel.customWheelContext, options, false)
        var icon: Bitmap? = Bitmap.createBitmap(
            largeIcons, (AppPrefs.mainMetric.toFloat() * customWheel.iconSize).toInt(), (zero.toFloat() * customWheel.iconSize).toInt(), customWheel.iconSize.toInt(), customWheel.iconSize.toInt()
        )
        // Fresh, empty animator state for the wheel; updateStats replaces it again whenever the
        // arc changes.
        customWheel.animatorSet = AnimatorSet()
        customWheel.wheelAnimators = ArrayList()
        // The stats container is added second; its layout params are only set in updateStats.
        statsLayoutContainer = RelativeLayout(customWheelLayoutContext)
        addView(statsLayoutContainer)
    }

    /**
     * Shows the totals of the day at index log_pick and animates the counters and the wheel
     * towards them. Each call discards and rebuilds every stats view.
     */
    fun updateStats(log_pick: Int) {
        AppUtils.log("CustomWheelLayout")
        val multiplier = 0.9f

        // Before the first layout pass the view width is 0, so the screen width is used instead.
        val width = if (width == 0) resources.displayMetrics.widthPixels else width
        val density = resources.displayMetrics.density // pixel size

        // All positions are measured from the horizontal centre. At density 3 on a 1080 px width:
        // centerLine 540, txtW 210, txtH 90, imgS 94.5, distV 180, distH 15.
        val centerLine = width / 2f
        val txtW = 70f * density
        val txtH = 30f * density
        val imgS = 35f * density * multiplier
        val distV =  60f * density
        val distH = 5f * density
        val imgScreenPadding = 0f
        val starDY = 12.5f * density

        // Uses the full history once AppPrefs.allDataLoaded is set, and the recent-days list
        // before that.
        val targets = if( AppPrefs.allDataLoaded) AppPrefs.dayRecords else AppPrefs.recentDays
        val max_pos = targets.size - 1
        // log_pick is clamped to the list: 10 on a seven-entry list becomes 6, and -3 becomes 0.
        val i = Math.min(Math.max(0, log_pick), max_pos)
        // Index 0 reads today's running totals from AppPrefs instead of a stored record.
        currentValue = if(i == 0) AppPrefs.todaySteps else targets.get(i).steps
        currentFraction = if(i == 0) AppPrefs.todayActiveTime else targets.get(i).time
        // The old views and list entries are dropped, so indices 0..2 below always refer to the
        // views made in this call.
        statsLayoutContainer.removeAllViews()
        imageIcons.clear()
        labelValues.clear()
        labelUnits.clear()

        val layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        layoutParams.addRule(BELOW, wheelLayoutContainer.id)
        layoutParams.addRule(CENTER_HORIZONTAL)
        statsLayoutContainer.layoutParams = layoutParams


        imageIcons.add(ImageView(customWheelLayoutContext))
        var layoutParamsL = LayoutParams(
            (imgS).toInt(),
            (imgS).toInt()
        )
        // First-row left icon, with the density-3 numbers: 540 - 180 - 210 - 15 + (180 - 94.5)/2 =
        // 177 px. The trailing term centres the icon in a distV-wide slot.
        layoutParamsL.leftMargin = (centerLine - distV + imgScreenPadding - txtW - distH + (distV + imgScreenPadding - imgS) / 2f).toInt()
        layoutParamsL.topMargin = starDY.toInt()
        val imagesT = layoutParamsL.topMargin
        imageIcons.get(0).setLayoutParams(layoutParamsL)
        imageIcons.add(ImageView(customWheelLayoutContext))
        layoutParamsL = LayoutParams(
            (imgS).toInt(),
            (imgS).toInt()
        )
        // First-row right icon: 540 + 42.75 = 582 px.
        layoutParamsL.leftMargin = (centerLine + (distV + imgScreenPadding - imgS) / 2f).toInt()
        layoutParamsL.topMargin = imagesT
        imageIcons.get(1).setLayoutParams(layoutParamsL)
        imageIcons.add(ImageView(customWheelLayoutContext))
        layoutParamsL = LayoutParams(
            (imgS).toInt(),
            (imgS).toInt()
        )
        // Second-row icon: 540 - (105 + 94.5 + 210)/2 + 42.75 = 378 px, placed one distV lower
        // than the first row.
        layoutParamsL.leftMargin = (centerLine - (7 * distH + (imgS + txtW)) / 2f + (distV + imgScreenPadding - imgS) / 2f).toInt()
        layoutParamsL.topMargin = (starDY + distV).toInt()
        imageIcons.get(2).setLayoutParams(layoutParamsL)


        labelValues.add(TextView(customWheelLayoutContext))
        layoutParamsL = LayoutParams(
            (txtW).toInt(),
            (txtH).toInt()
        )
        // The left value label ends at the centre line, so it starts at 330 px with the density-3
        // numbers. Its unit label sits one txtH below, at the same x.
        layoutParamsL.leftMargin = (centerLine -  txtW).toInt()
        layoutParamsL.topMargin = 0
        val valuesL = layoutParamsL.leftMargin
        labelValues.get(0).setLayoutParams(layoutParamsL)
        labelValues.get(0).setTypeface(AppUtils.loadTypeface(customWheelLayoutContext))
        labelUnits.add(TextView(customWheelLayoutContext))
        layoutParamsL = LayoutParams(
            txtW.toInt(),
            txtH.toInt()
        )
        layoutParamsL.leftMargin = (valuesL)
        layoutParamsL.topMargin = txtH.toInt()
        labelUnits.get(0).setLayoutParams(layoutParamsL)
        labelUnits.get(0).setAllCaps(true)
        labelUnits.get(0).setTypeface(AppUtils.loadTypeface(customWheelLayoutContext))


        labelValues.add(TextView(customWheelLayoutContext))
        layoutParamsL = LayoutParams(
            txtW.toInt(),
            txtH.toInt()
        )
        // The right value label starts distH + distV past the centre: 735 px.
        layoutParamsL.leftMargin = (centerLine + distH +  distV ).toInt()
        layoutParamsL.topMargin = 0
        labelValues.get(1).setLayoutParams(layoutParamsL)
        labelValues.get(1).setTypeface(AppUtils.loadTypeface(customWheelLayoutContext))
        labelUnits.add(TextView(customWheelLayoutContext))
        layoutParamsL = LayoutParams(
            txtW.toInt(),
            txtH.toInt()
        )
        layoutParamsL.leftMargin = (centerLine + distH + distV).toInt()
        layoutParamsL.topMargin = txtH.toInt()

        labelUnits.get(1).setLayoutParams(layoutParamsL)
        labelUnits.get(1).setAllCaps(true)
        labelUnits.get(1).setTypeface(AppUtils.loadTypeface(customWheelLayoutContext))


        labelValues.add(TextView(customWheelLayoutContext))
        layoutParamsL = LayoutParams(
            txtW.toInt(),
            txtH.toInt()
        )
        // Second-row value: 540 - (30 + 390)/2 + 180 + 15 = 525 px, at top 2 × txtH, with its unit
        // label at 3 × txtH.
        layoutParamsL.leftMargin = (centerLine - (2 * distH + (distV + imgScreenPadding + txtW)) / 2f + distV + imgScreenPadding + distH).toInt()
        layoutParamsL.topMargin = (txtH * 2).toInt()
        labelValues.get(2).setLayoutParams(layoutParamsL)
        labelValues.get(2).setTypeface(AppUtils.loadTypeface(customWheelLayoutContext))
        labelUnits.add(TextView(customWheelLayoutContext))
        layoutParamsL = LayoutParams(
            txtW.toInt(),
            txtH.toInt()
        )
        layoutParamsL.leftMargin = (centerLine - (2 * distH + (distV + imgScreenPadding + txtW)) / 2f + distV + imgScreenPadding + distH).toInt()
        layoutParamsL.topMargin = (txtH * 3).toInt()
        labelUnits.get(2).setLayoutParams(layoutParamsL)
        labelUnits.get(2).setAllCaps(true)
        labelUnits.get(2).setTypeface(AppUtils.loadTypeface(customWheelLayoutContext))
        val valuesSize = 25f
        val unitsSize = 16f
        // Each pair adds its unit before its value; both lists have three entries, so the shared
        // index is valid.
        for (i in labelValues.indices) {

            labelValues.get(i).setTextColor(Color.WHITE)
           labelValues.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, valuesSize)
            labelUnits.get(i).setTextColor(Color.GRAY)
            labelUnits.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, unitsSize)

            statsLayoutContainer.addView(labelUnits.get(i))
            statsLayoutContainer.addView(labelValues.get(i))
        }

        // Four unit captions, in the same order as the values list built later: total, calories,
        // kilometres or miles, and minutes.
        val labels = arrayListOf(resources.getString(R.string.train_disp_label_total), context.resources.getString(R.string.training_calories).uppercase(
            Locale.ROOT), if(AppPrefs.metricSystem) "KM" else resources.getString(R.string.units_miles), "MIN")

        // labels, icons, prevValues, values and counters all go through AppUtils.applyMetric with
        // the same mainMetric, which keeps their positions matched. Position 0 belongs to the
        // wheel and positions 1..3 to the three stats, hence the i + 1 below.
        AppUtils.applyMetric(labels, AppPrefs.mainMetric)
        for(i in labelValues.indices){
            labelValues.get(i).setText("0")
            labelUnits.get(i).setText(labels.get(i+1))
        }
        val options = BitmapFactory.Options()
        options.inScaled = false
        // The same cell-size rule as the wheel icon: max(round(density), 2) × 35 px.
        val assetSize = Math.max(Math.round(density), 2) * 35f
        val largeIcons = AppUtils.loadMetricIcons(customWheelLayoutContext, options, false)
        val icons = ArrayList<Bitmap?>()
        // Four cells cropped from the top row of the sprite, from left to right.
        icons.add(Bitmap.createBitmap(
            largeIcons, (zero * assetSize).toInt(), (zero * assetSize).toInt(),
            assetSize.toInt(), assetSize.toInt()
        ))
        icons.add(Bitmap.createBitmap(
            largeIcons,
            (1 * assetSize).toInt(), (zero * assetSize).toInt(),
            assetSize.toInt(), assetSize.toInt()
        ))
        icons.add(Bitmap.createBitmap(
            largeIcons,
            (2 * assetSize).toInt(), (zero * assetSize).toInt(),
            assetSize.toInt(), assetSize.toInt()
        ))
        icons.add(Bitmap.createBitmap(
            largeIcons,
            (3 * assetSize).toInt(), (zero * assetSize).toInt(),
            assetSize.toInt(), assetSize.toInt()
        ))
        AppUtils.applyMetric(icons, AppPrefs.mainMetric)

        for( i in imageIcons.indices){
            imageIcons.get(i).setImageBitmap(icons.get(i+1))
            statsLayoutContainer.addView(imageIcons.get(i))
        }

        statsLayoutContainer.getViewTreeObserver()
        // Calories are rounded to whole numbers, distance to one decimal and active time to whole
        // minutes.
        val currentStepCount = AppUtils.stepsToCalories(currentValue)
        val cal = AppUtils.round(currentStepCount, 0).toInt()
        val currentDist = AppUtils.stepsToDistance(currentValue)
        val currentDistance = AppUtils.round(currentDist, 1)
        val minutes = AppUtils.round(currentFraction, 0).toInt()
        // Start points come from the previous call and end points from this one.
        val prevValues = arrayListOf(previousValue.toFloat(), previousCount.toFloat(), previousFraction, previousColor.toFloat())
        values = arrayListOf(currentValue.toFloat(), cal.toFloat(), currentDistance, minutes.toFloat())
        val counters = arrayListOf("K", "", "", "")

        // For any main metric other than 0, the step figures become thousands, matching the "K" in
        // counters[0].
        if(AppPrefs.mainMetric > 0){
            prevValues[0] = prevValues[0] / 1000
            values[0] = values[0] / 1000f
        }
        AppUtils.applyMetric(prevValues, AppPrefs.mainMetric)
        AppUtils.applyMetric(values, AppPrefs.mainMetric)
        AppUtils.applyMetric(counters, AppPrefs.mainMetric)

        animators = ArrayList()

         // Precision per counter: the first shows one decimal only when mainMetric is 1, the
         // second always shows one, and the third shows none. Suffixes come from the same
         // reordered counters list.
         animators.add(createCounterAnimator(prevValues.get(1), values.get(1), labelValues.get(0), if(AppPrefs.mainMetric == 1) 1 else 0, counters[1]))
        animators.add(createCounterAnimator(prevValues.get(2), values.get(2), labelValues.get(1), 1, counters[2]))
        animators.add(createCounterAnimator(prevValues.get(3), values.get(3), labelValues.get(2), zero, counters[3]))

        animatorSet = AnimatorSet()
        animatorSet.playTogether(animators as Collection<Animator>)
        animatorSet.start()
        // Saved only after the animators were built from the old values. previousFraction now
        // holds the rounded distance, not the metric-ordered value.
        previousValue = currentValue
        previousCount = cal
        previousFraction = currentDistance
        previousColor = minutes


        // Position 0 after applyMetric: the value the wheel arc shows.
        val strokeStart = values.get(zero)
        //load main icon
        val dpi = max(
            Math.round(customWheel.customWheelContext.resources.displayMetrics.density).toFloat(),
            2f
        )
        customWheel.iconSize = 35f * dpi

        val options0 = BitmapFactory.Options()
        options0.inScaled = false
        val largeIcon = AppUtils.loadMetricIcons(customWheel.customWheelContext, options0, false)
        // The wheel icon is the sprite cell in column mainMetric.
        val targetIcon: Bitmap? = Bitmap.createBitmap(
            largeIcon, (AppPrefs.mainMetric.toFloat() * customWheel.iconSize).toInt(), (zero.toFloat() * customWheel.iconSize).toInt(), customWheel.iconSize.toInt(), customWheel.iconSize.toInt()
        )
        customWheel.labelIcon.setImageBitmap(targetIcon)

        // Daily targets for steps, calories and distance, indexed by mainMetric, so mainMetric
        // must be 0, 1 or 2 here.
        val baseVals = arrayListOf(
            AppPrefs.getDailyStepsTarget().toFloat(),
            AppPrefs.getDailyCaloriesTarget().toFloat(),
            AppPrefs.getDailyDistanceTarget()
        )
        // The arc is rebuilt when the shown value or the target changed, and always when the value
        // is 0.
        if (customWheel.strokeInset != strokeStart || strokeStart == 0f || customWheel.arcRadius != baseVals.get(AppPrefs.mainMetric)) {
            // The old value moves to ringWidth as the animation start, and arcRadius takes the
            // target.
            customWheel.ringWidth = customWheel.strokeInset
            customWheel.strokeInset = strokeStart
            customWheel.arcRadius = baseVals.get(AppPrefs.mainMetric)

            // Example: 5000 steps against a 10000 target gives 0.5 and a hue of 42.5; any progress
            // over 1.0 gets 85.
            val progress = customWheel.strokeInset / customWheel.arcRadius
            // hue follows the progress and is capped once the target is passed
            customWheel.spacing = if (progress > 1.0f) 85f else 0.33333334f * progress * 255
            customWheel.progressSweep = 0f
            // Reads the old sweepStart before the next line overwrites it, so the sweep starts
            // from the last drawn angle. With no previous value, it starts at 0°.
            if (customWheel.ringWidth > 0f) customWheel.progressSweep = 360f * customWheel.sweepStart
            // Progress is shifted by half the unused arc and clamped to [0, arcFraction]. If
            // arcFraction were 0.8, progress 0.5 would give 0.4 and an end angle of 144°.
            customWheel.sweepStart = progress - (1f - customWheel.arcFraction) / 2f
            if (customWheel.sweepStart > customWheel.arcFraction) customWheel.sweepStart = customWheel.arcFraction
            else if (customWheel.sweepStart < 0f) customWheel.sweepStart = 0f
            customWheel.progressOffset = 360f * customWheel.sweepStart
            customWheel.animatorSet = AnimatorSet()
            customWheel.wheelAnimators = ArrayList()
            // Animator 0 sweeps the angle over sweepIndex ms, and animator 1 moves the value from
            // ringWidth to strokeInset over 500 ms. The index passed to CounterAnimationListener
            // tells it which one is updating.
            customWheel.wheelAnimators.add(
                ValueAnimator.ofFloat(
                    customWheel.progressSweep,
                    customWheel.progressOffset
                )
            )
            customWheel.wheelAnimators.get(zero).setDuration(customWheel.sweepIndex.toLong())
            customWheel.wheelAnimators.get(zero).setInterpolator(AccelerateDecelerateInterpolator())
            customWheel.wheelAnimators.get(zero).addUpdateListener(CounterAnimationListener(customWheel, zero))
            customWheel.wheelAnimators.add(
                ValueAnimator.ofFloat(
                    customWheel.ringWidth,
                    customWheel.strokeInset
                )
            )
            customWheel.wheelAnimators.get(1).setDuration(500)
            customWheel.wheelAnimators.get(1).setInterpolator(DecelerateInterpolator())
            customWheel.wheelAnimators.get(1).addUpdateListener(CounterAnimationListener(customWheel, 1))
            customWheel.animatorSet.playTogether(customWheel.wheelAnimators as Collection<Animator>)
            customWheel.animatorSet.start()
        }
    }

    companion object {
        /**
         * Integer 0, used for row offsets, the first list index and the third counter's precision.
         */
        private val zero = 0
        /**
         * Builds an unstarted 500 ms decelerating animator from start to end. Its updates go to a
         * WheelAnimationListener with the text view, decimal count and suffix, and the caller
         * starts it.
         */
        fun createCounterAnimator(
            start: Float,
            end: Float,
            tv: TextView,
            precision: Int,
            suffix: String
        ): ValueAnimator {
            val animator = ValueAnimator.ofFloat(start, end)
            animator.duration = 500
            animator.interpolator = DecelerateInterpolator()
            animator.addUpdateListener(
                WheelAnimationListener(
                    tv, precision, suffix, 2
                )
            )
            return animator
        }
    }

    init {
        // Stored at construction, so the views made in setupWheel and updateStats share the
        // layout's context.
        customWheelLayoutContext = context

    }
}
