/*
 * Builds the day screen, which shows one stored day at a time, and drives its navigation and chart
 * views. onViewCreated first sets initialized to false, then builds the header from cropped
 * sprite-sheet icons, wires the wheel, the hourly bars and a seven-slot week progress view, sets
 * initialized to true and makes the first updateDay call. updateDay returns early until both
 * initialized and a data-loaded flag in AppPrefs are true, then calls renderDay. renderDay clamps
 * AppPrefs.shownDayIndex, refreshes the wheel or the hours view, computes the week's goal ratios
 * and sets the date labels. Touches on the wheel and the hours container switch viewMode with
 * cross-fades, other touches go to a fling detector for day navigation, and onAnimationEnd hides
 * whichever container does not match viewMode.
 */
package app.ui2

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import app.billing2.AppPrefs
import app.billing2.ChartData
import app.billing2.SingleTapListener
import com.seldara.ActivityTracker.Interface.CustomHours
import com.seldara.ActivityTracker.Interface.CustomWheelLayout
import com.seldara.ActivityTracker.R
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import java.text.DateFormatSymbols
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.WeekFields
import java.util.Locale
import kotlin.math.max
import kotlin.math.min
import ui.DayFragmentHost
import util.AppUtils
import views.HoursDisplayType

/**
 * Day screen that shows one stored day at a time. Index 0 in AppPrefs.shownDayIndex is the current day
 * and higher indices go back in time. It switches between the wheel and the hourly bar view, and
 * it serves as the gesture and animator listener for both.
 */
@SuppressLint("ResourceType")
class DayFragment : Fragment(), GestureDetector.OnGestureListener, View.OnTouchListener, Animator.AnimatorListener {

    /**
     * Second line under the day title, holding the formatted date; renderDay shows it only for
     * index 0 and 1.
     */
    lateinit var labelTodayDate: TextView
    lateinit var customCirclesContainer: RelativeLayout
    /**
     * False until onViewCreated has built every view; updateDay and renderDay return at once while
     * it is false, so they never touch an unset lateinit field.
     */
    var initialized = false
    /**
     * True from onViewCreated until onDestroyView.
     */
    var viewAlive = false
    /**
     * Sits inside containerBackButton next to buttonBackToFirstDay; its text is set to textToday
     * when it is built.
     */
    lateinit var labelBackToFirstDay: TextView
    lateinit var containerBackButton: RelativeLayout

    lateinit var buttonShare: Button
    lateinit var labelCurrentDay: TextView
    lateinit var buttonNextDay: Button
    lateinit var buttonPrevDay: Button
    lateinit var layoutCardDay: CardView
    lateinit var layoutDay: RelativeLayout
    lateinit var currentDayLayout: RelativeLayout
    lateinit var buttonBackToFirstDay: Button
    lateinit var scrollView: NestedScrollView
    lateinit var scrollContent: RelativeLayout
    /**
     * Host activity, taken with a hard cast in onViewCreated, so an activity that does not
     * implement DayFragmentHost fails there with a ClassCastException.
     */
    lateinit var comunicator: DayFragmentHost
    lateinit var progressIndicator: CircularProgressIndicator
    lateinit var textToday: String
    lateinit var textYesterday: String
    /**
     * Makes the very first renderDay animate the week view even when isForward is false; renderDay
     * clears it after that first pass.
     */
    var firstDraw = true

    lateinit var viewHoursContainer: LinearLayout
    lateinit var viewHours: CustomHours
    lateinit var wheelContainer: CustomWheelLayout

    lateinit var gestureDetector: GestureDetector
    lateinit var singleTapDetector: GestureDetector
    lateinit var layoutCircles: View
    lateinit var customCirclesLayout: RelativeLayout
    lateinit var customWeek: WeekProgressView

    /**
     * Both thresholds are raw pixel values checked in onFling: distance against the x difference
     * between the two events, velocity against velocityX in pixels per second.
     */
    val minFlingDistance = 100
    val minFlingVelocity = 100

    /**
     * renderDay refreshes only the view for the current mode, and onAnimationEnd uses it to decide
     * which container to hide, so it must be set before a switch animation starts.
     */
    var viewMode: DayViewMode = DayViewMode.Wheel
    /**
     * Consumed by the next updateDay that finds data ready: it is cleared first, then the host's
     * openDaysDetails is called once.
     */
    var pendingSwitch: Boolean = false
    // Set when a day is picked in the details screen, so the next resume keeps that day.
    var showPickedDay: Boolean = false

    /**
     * Reading Firebase.analytics obtains the analytics instance; the result is not stored.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AppUtils.log("FragmentMain")
        super.onCreate(savedInstanceState)

        // Initialize Firebase Analytics
        Firebase.analytics
    }

    /**
     * Inflated without attaching to the container; the rest of the view tree is built in
     * onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_day, container, false)
    }

    /**
     * Cleared before the views are torn down.
     */
    override fun onDestroyView() {
        viewAlive = false
        super.onDestroyView()
    }

    /**
     * Order matters here: initialized stays false until every lateinit view below is assigned, and
     * only then does the closing updateDay call render the stored day.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppUtils.log("FragmentMain")
        super.onViewCreated(view, savedInstanceState)
        // Fails at once if the hosting activity is not a DayFragmentHost.
        comunicator = activity as DayFragmentHost
        viewAlive = true
        initialized = false

        // Programmatically created views
        buttonShare = Button(activity)
        labelCurrentDay = TextView(activity)
        buttonNextDay = Button(activity)
        buttonPrevDay = Button(activity)

        val rootLayout = view.findViewById<RelativeLayout>(R.id.root_layout)
        // Registers LayoutAdjustListener as a global layout listener on the root, with this
        // fragment passed in.
        rootLayout.viewTreeObserver.addOnGlobalLayoutListener(LayoutAdjustListener(this))

        scrollView = view.findViewById(R.id.scroll_container)
        scrollContent = view.findViewById(R.id.scroll_content)
        progressIndicator = view.findViewById(R.id.progress_indicator)
        textToday = resources.getString(R.string.label_today)
        textYesterday = resources.getString(R.string.label_yesterday)
        AppUtils.logMethodEntry()

        // Icon-Größe im Spritesheet: 30 px je Skalierungsstufe, mindestens Faktor 2
        val density = resources.displayMetrics.density
        // Rounds the density and uses at least 2, times 30 px: density 3.0 gives 90 px, while 1.5
        // and 0.75 both give 2 × 30 = 60 px.
        val iconSize = Math.max(Math.round(density), 2) * 30f

        // Bitmap laden ohne Density-Skalierung
        val opts = BitmapFactory.Options().apply { inScaled = false }
        // inScaled = false keeps the sheet at its stored pixel size, so crop offsets in multiples
        // of iconSize land on the intended grid cells.
        val sheet = AppUtils.loadIconSheet(activity as Context, opts)

        // Card definieren
        layoutCardDay = view.findViewById(R.id.card_day)
        layoutDay = view.findViewById(R.id.layout_day)
        // Radius of 9 dp converted to pixels.
        layoutCardDay.setRadius(9f * density)
        layoutDay.setBackgroundColor(Color.rgb(26, 26, 26))

        // Share Button
        val sharePx = (30f * density).toInt()
        // A 30 dp square pinned to the top right corner with 5 dp margins.
        buttonShare.layoutParams = RelativeLayout.LayoutParams(sharePx, sharePx).apply {
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            addRule(RelativeLayout.ALIGN_PARENT_TOP)
            rightMargin = (5f * density).toInt()
            topMargin   = (5f * density).toInt()
        }

        // Crop-Fenster in der Spritesheet-Bitmap (grid-basiert)
        val cropSize = iconSize.toInt()
        val index    = 0
        val row      = 4
        val srcX = (index * iconSize).toInt()
        val srcY = (row   * iconSize).toInt()
        // Column 0, row 4 of the grid: with iconSize 90 this crops (0, 360, 90, 90).
        // Bitmap.createBitmap throws if the window goes past the sheet's edge.
        val cropped = Bitmap.createBitmap(sheet, srcX, srcY, cropSize, cropSize)
        buttonShare.background = BitmapDrawable(resources, cropped)

        // RelativeLayout resolves anchor ids among its own children, so this id is looked up
        // inside layoutDay, while labelCurrentDay's equal id is looked up inside currentDayLayout.
        buttonShare.id = 1000
        // Every view built here that takes a click passes its own code to
        // NavigationClickListener2: 0 for the week view, 1 share, 2 previous, 3 next, 4 the back
        // container.
        buttonShare.setOnClickListener(NavigationClickListener2(this, 1))

        // mutate() gives this drawable its own state before the filter is set; SRC_IN then paints
        // every opaque pixel of the icon gray.
        val bg = buttonShare.background.mutate()
        val colorNeutral = Color.GRAY
        bg.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(colorNeutral, BlendModeCompat.SRC_IN)

        // CurrentDayLayout

        // RelativeLayout-Parameter
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // Places the day header row below the share button.
            addRule(RelativeLayout.BELOW, buttonShare.id)
        }

        currentDayLayout = RelativeLayout(activity).apply {
            this.layoutParams = layoutParams
        }

        // LabelCurrentDay
        val labelWidthPx = (160f * density).toInt()
        val labelHeightPx = RelativeLayout.LayoutParams.WRAP_CONTENT
        val labelLayoutParams = RelativeLayout.LayoutParams(labelWidthPx, labelHeightPx).apply {
            addRule(RelativeLayout.CENTER_HORIZONTAL)
            addRule(RelativeLayout.ALIGN_BOTTOM)
            topMargin = 0
        }

        labelCurrentDay = labelCurrentDay.apply {
            this.layoutParams = labelLayoutParams
            typeface = AppUtils.loadTypeface(activity as Context)
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 25f.toFloat())
            setTextColor(Color.WHITE)
            text = textToday
        }
        // Anchor for the LEFT_OF, RIGHT_OF and BELOW rules of the arrows, the back container and
        // the date line.
        labelCurrentDay.id = 1000

        // ButtonPrevDay
        val buttonSizePx = (30f * density).toInt()
        // The label's fixed 160 dp width lets the arrows sit just outside it on either side.
        val buttonPrevLayoutParams = RelativeLayout.LayoutParams(buttonSizePx, buttonSizePx).apply {
            rightMargin = 0
            addRule(RelativeLayout.LEFT_OF, labelCurrentDay.id)
        }

        // Crop-Fenster in der Spritesheet-Bitmap
        val cropXPrev = (2 * iconSize).toInt()
        val cropYPrev = (0 * iconSize).toInt()
        val croppedPrev = Bitmap.createBitmap(
            sheet, cropXPrev, cropYPrev, cropSize, cropSize
        )

        buttonPrevDay = buttonPrevDay.apply {
            this.layoutParams = buttonPrevLayoutParams
            background = BitmapDrawable(this@DayFragment.resources, croppedPrev)
            setOnClickListener(NavigationClickListener2(this@DayFragment, 2))
        }

        // ButtonNextDay
        val buttonNextLayoutParams = RelativeLayout.LayoutParams(buttonSizePx, buttonSizePx).apply {
            leftMargin = 0
            addRule(RelativeLayout.RIGHT_OF, labelCurrentDay.id)
        }

        // Crop-Fenster in der Spritesheet-Bitmap
        val cropXNext = (3 * iconSize).toInt()
        val cropYNext = (0 * iconSize).toInt()
        val croppedNext = Bitmap.createBitmap(
            sheet, cropXNext, cropYNext, cropSize, cropSize
        )

        buttonNextDay = buttonNextDay.apply {
            this.layoutParams = buttonNextLayoutParams
            background = BitmapDrawable(this@DayFragment.resources, croppedNext)
            setOnClickListener(NavigationClickListener2(this@DayFragment, 3))
        }

        // Runs before renderDay has set any enabled state; renderDay calls it again once isEnabled
        // is updated.
        updateNavButtons()

        // ContainerBackButton mit Parametern
        val containerParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // Same position as labelTodayDate, centered below the title. renderDay shows exactly
            // one of them: the date for index 0 and 1, this container from index 2 on.
            topMargin = (5f * density).toInt()
            addRule(RelativeLayout.CENTER_HORIZONTAL)
            addRule(RelativeLayout.BELOW, labelCurrentDay.id)
        }

        // RelativeLayout der BackButton-Container
        containerBackButton = RelativeLayout(activity).apply {
            this.layoutParams = containerParams
            // Starts hidden, matching index 0, which the first render normally shows.
            visibility = RelativeLayout.INVISIBLE
        }

        // LayoutParams für den Button
        val buttonWidth = (20f * density).toInt()
        val buttonHeight = (20f * density).toInt()
        val buttonParams = RelativeLayout.LayoutParams(buttonWidth, buttonHeight).apply {
            addRule(RelativeLayout.ALIGN_LEFT)
            rightMargin = (5f * density).toInt()
        }

        // Button mit Hintergrund
        val offsetX = (2 * iconSize).toInt()
        // Back icon at column 2, row 5 of the grid.
        val offsetY = (5 * iconSize).toInt()
        val size = iconSize.toInt()

        buttonBackToFirstDay = Button(activity).apply {
            this.layoutParams = buttonParams
            val croppedBitmap = Bitmap.createBitmap(sheet, offsetX, offsetY, size, size)
            val drawable = BitmapDrawable(this@DayFragment.resources, croppedBitmap)
            drawable.setTint(Color.GRAY)
            background = drawable
        }

        // Anchor for labelBackToFirstDay's RIGHT_OF rule inside containerBackButton.
        buttonBackToFirstDay.id = 1001

        // LayoutParams für das Label
        val labelParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(RelativeLayout.CENTER_VERTICAL)
            addRule(RelativeLayout.ALIGN_LEFT)
            addRule(RelativeLayout.RIGHT_OF, buttonBackToFirstDay.id)
        }

        // Label "first day"
        labelBackToFirstDay = TextView(activity).apply {
            this.layoutParams = labelParams
            typeface = AppUtils.loadTypeface(activity as Context)
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            setTextColor(Color.GRAY)
            text = textToday
        }

        // LabelTodayDate
        val todayDateLayoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = (5f * density).toInt()
            addRule(RelativeLayout.CENTER_HORIZONTAL)
            addRule(RelativeLayout.BELOW, labelCurrentDay.id)
        }

        // Gets its text and visibility from renderDay on every render.
        labelTodayDate = TextView(activity).apply {
            this.layoutParams = todayDateLayoutParams
            typeface = AppUtils.loadTypeface(activity as Context)
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            setTextColor(Color.GRAY)
        }

        // ContainerBackButton containerBackButton mit dem Button, dem Label und dem Klick-Listener
        containerBackButton.addView(buttonBackToFirstDay)
        containerBackButton.addView(labelBackToFirstDay)
        // Code 4 for the whole back container.
        containerBackButton.setOnClickListener(NavigationClickListener2(this, 4))

        // LayoutDay mit den Views
        layoutDay.addView(buttonShare)
        layoutDay.addView(currentDayLayout)
        currentDayLayout.addView(labelCurrentDay)
        currentDayLayout.addView(buttonPrevDay)
        currentDayLayout.addView(buttonNextDay)
        currentDayLayout.addView(containerBackButton)
        currentDayLayout.addView(labelTodayDate)

        // Despite the name this is the display density, used below to make the week view 50 dp
        // tall.
        val taptic = resources.displayMetrics.density

        wheelContainer = view.findViewById(R.id.custom_wheel)
        // onTouch recognizes touches from wheelContainer and its customWheel, and the fragment is
        // passed here as well.
        wheelContainer.setupWheel(this)

        // LayoutCircles
        viewHoursContainer = view.findViewById(R.id.custom_hours_container)
        viewHours = view.findViewById(R.id.custom_hours)
        viewHours.initialize(HoursDisplayType.Activity)
        customCirclesContainer = view.findViewById(R.id.custom_circles)
        val inflater = layoutInflater
        // Inflated with a null parent, so layout_ attributes on the XML root are not applied; the
        // inflated view is added to customCirclesContainer at the end.
        layoutCircles = inflater.inflate(R.layout.layout_circles, null)
        customCirclesLayout = layoutCircles.findViewById(R.id.custom_circles_layout)
        val weekLayoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            (50 * taptic).toInt()
        ).apply {
            addRule(RelativeLayout.CENTER_HORIZONTAL)
            addRule(RelativeLayout.CENTER_VERTICAL)
        }

        // Starts with an empty ChartData and an empty progress list, so the view can draw before
        // renderDay supplies values.
        customWeek = WeekProgressView(activity as Activity)
        customWeek.weekModel = ChartData()
        customWeek.progressValues = ArrayList()

        // Leere DayLabels
        val emptyLabels = ArrayList<String>(7)
        // Seven placeholders, one per slot. They are replaced in this same list object below, and
        // stay empty when the locale's week starts on neither Monday nor Sunday.
        for (i in 0..6) emptyLabels.add("")
        customWeek.dayLabels = emptyLabels

        // Animation abgeschlossen
        customWeek.animationProgress = 1f

        // Finale Labels setzen (DayLabels)
        AppUtils.log("CustomWeek")
        // shortWeekdays has eight entries: index 0 is empty and 1 to 7 run Sunday to Saturday. A
        // firstDayOfWeek value of 7 means Sunday, so slots 0 to 6 take entries 1 to 7 in order.
        val dfs = DateFormatSymbols()
        if (WeekFields.of(Locale.getDefault()).firstDayOfWeek.value == 7) {
            for (i in 0 until dfs.shortWeekdays.size - 1) {
                emptyLabels[i] = dfs.shortWeekdays[i + 1].uppercase(Locale.getDefault()).replace(".", "")
            }
        } else if (WeekFields.of(Locale.getDefault()).firstDayOfWeek.value == 1) {
            // Value 1 means Monday: slots 0 to 5 take entries 2 to 7 (Monday to Saturday), and the
            // line below puts entry 1, Sunday, in slot 6. Dots are removed and the text is
            // upper-cased in the default locale.
            for (i in 0 until dfs.shortWeekdays.size - 2) {
                emptyLabels[i] = dfs.shortWeekdays[i + 2].uppercase(Locale.getDefault()).replace(".", "")
            }
            // Week starts on Monday, so Sunday goes last
            emptyLabels[dfs.shortWeekdays.size - 2] = dfs.shortWeekdays[1].uppercase(Locale.getDefault()).replace(".", "")
        }

        // Used by renderDay as the week animation's duration in milliseconds.
        customWeek.startTime = 1000L
        AnimatorSet()
        ArrayList<Animator>()

        // Each drawing helper is created only when the view does not already hold one.
        if (customWeek.circlePath == null) customWeek.circlePath = Path()
        if (customWeek.checkPath == null) customWeek.checkPath = Path()
        if (customWeek.progressPath == null) customWeek.progressPath = Path()
        if (customWeek.paint == null) customWeek.paint = Paint()
        if (customWeek.textBoundsRect == null) customWeek.textBoundsRect = Rect()

        customWeek.invalidate()
        customWeek.layoutParams = weekLayoutParams
        customWeek.setOnClickListener(NavigationClickListener2(this, 0))

        // Falls bereits ein Parent existiert, nur hinzufügen, wenn er nicht der gleiche ist
        if (customCirclesLayout.indexOfChild(customWeek) == -1) {
            // indexOfChild returns -1 only when customWeek is not yet a child, which keeps it from
            // being added twice.
            customCirclesLayout.addView(customWeek)
        }

        // From here on the week view is on screen inside customCirclesContainer.
        customCirclesContainer.addView(layoutCircles)

        // Mark initialization complete before first update
        initialized = true

        // Receives the fragment's fling callbacks; onTouch passes it only the touches that do not
        // come from the wheel or the hours container.
        gestureDetector = GestureDetector(activity as Context, this)

        // A second detector whose onTouchEvent result onTouch treats as a tap.
        val singleTapListener = SingleTapListener()
        singleTapDetector = GestureDetector(activity as Context, singleTapListener)
        // First render of the stored index; isForward is false, but firstDraw is still true, so
        // the week view animates.
        updateDay(AppPrefs.shownDayIndex, false)
    }

    /**
     * Returning true reports the down event as handled.
     */
    override fun onDown(e: MotionEvent): Boolean {
        return true
    }

    /**
     * A fling that starts inside a visible hours container (alpha above 0) is ignored, so swiping
     * across bars does not change the day.
     */
    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        if (e1 == null) {
            return false
        }
        // Prüfen, ob Touch innerhalb von viewHoursContainer stattfand und alpha > 0
        val containerRect = Rect()
        viewHoursContainer.getGlobalVisibleRect(containerRect)
        // The start point is compared in raw screen coordinates because getGlobalVisibleRect gives
        // screen coordinates.
        if (containerRect.contains(e1.rawX.toInt(), e1.rawY.toInt())) {
            if (viewHoursContainer.alpha > 0f) {
                // Wisch-Events ignorieren
                return false
            }
        }

        // Both events carry coordinates in the same view space, so their difference is the swipe
        // length.
        val diffX = e2.x - e1.x
        val diffY = e2.y - e1.y
        // Needs a mostly horizontal swipe past both thresholds: diffX 150, diffY 40 and velocityX
        // 800 pass, and a positive diffX, a swipe to the right, clicks Previous to go one day
        // back.
        if (Math.abs(diffX) > Math.abs(diffY) && Math.abs(diffX) > minFlingDistance && Math.abs(velocityX) > minFlingVelocity) {
            if (diffX > 0) {
                buttonPrevDay.performClick()
            } else {
                // A left swipe clicks Next only when shownDayIndex is above 0, since index 0 has
                // no newer day.
                if (AppPrefs.shownDayIndex > 0) {
                    buttonNextDay.performClick()
                }
            }
            return true
        }

        return false
    }

    override fun onLongPress(e: MotionEvent) {
    }

    /**
     * The flag is passed to the host and reset right after, so it affects only this one resume.
     */
    override fun onResume() {
        AppUtils.log("FragmentMain")
        super.onResume()
        comunicator.refreshAds(showPickedDay, false)
        showPickedDay = false
    }

    /**
     * Reports scrolls as handled without acting on them.
     */
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        return true
    }

    override fun onShowPress(e: MotionEvent) {
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return false
    }

    /**
     * Routes touches by source: wheel taps open the hours view, taps on the hours container return
     * to the wheel, other touches on the hours container select a bar, and any other view's
     * touches go to the fling detector. Every non-null event is reported as handled.
     */
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        if (event == null) {
            return false
        }
        // Every event from the wheel is consumed; showHours runs only when the tap detector
        // reports a tap.
        if (view == wheelContainer || view == wheelContainer.customWheel) {
            // beim Tap: Stats direkt updaten und dann Haupt→Stats animieren
            if (singleTapDetector.onTouchEvent(event)) {
                showHours(true)
            }
            return true
        } else if (view == viewHoursContainer) {
            // Tap vom Details-Layout → zurück zum Haupt-Circle, direkt NACH dem Update animieren
            if (singleTapDetector.onTouchEvent(event)) {
                // aktuellen Tag aktualisieren
                viewMode = DayViewMode.Wheel
                // The wheel is refreshed for the shown day before it fades in, so it never shows
                // the previous day's stats.
                wheelContainer.updateStats(AppPrefs.shownDayIndex)
                wheelContainer.visibility = View.VISIBLE
                // The wheel grows in from 1.3× and alpha 0 while the hours view shrinks to 0.7×
                // and fades out; onAnimationEnd then hides the hours container because viewMode is
                // already Wheel.
                wheelContainer.alpha = 0f
                wheelContainer.scaleX = 1.3f * 1f
                wheelContainer.scaleY = 1.3f * 1f

                wheelContainer.animate()
                    .alpha(1f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(200)
                    .setListener((this))
                    .start()

                viewHoursContainer.animate()
                    .alpha(0f)
                    .scaleX(0.7f)
                    .scaleY(0.7f)
                    .setDuration(200)
                    .setListener((this))
                    .start()

                return true
            }
            // The down event is accepted without selecting, so the gesture keeps sending events;
            // bar selection happens on the later move and up events.
            if (event.action == MotionEvent.ACTION_DOWN) {
                return true
            }
            // Touch-Position merken
            viewHours.lastTappedPosition = Point(event.x.toInt(), event.y.toInt())
            // Bar centres run from castleWidth to width - castleWidth in 23 gaps, as CustomHours
            // draws them. With width 500 and castleWidth 20, spacing is 20, and x = 100 gives 4.
            val effectiveWidth = viewHours.width - 2 * viewHours.castleWidth
            val barSpacing = effectiveWidth / 23f
            // Math.round on a Float gives an Int. Touches outside the outer bar centers can round
            // to -1 or past the last bar and are then rejected by the indices check below.
            val touchIndex = Math.round((viewHours.lastTappedPosition.x - viewHours.castleWidth) / barSpacing)

            // Bei gültiger Auswahl aktualisieren
            if (touchIndex != viewHours.castleIndex && touchIndex in viewHours.castleDataValues.indices &&
                (viewHours.castleDataValues[touchIndex] > 0f || event.action == MotionEvent.ACTION_DOWN)) {
                // Only a different bar inside the data's range whose value is above 0 becomes
                // selected, and the view is redrawn.
                viewHours.castleIndex = touchIndex
                viewHours.invalidate()
            }
            return true
        }
        // The detector's result is ignored and the touch is still reported as handled.
        gestureDetector.onTouchEvent(event)
        return true
    }

    /**
     * Entry point for showing a day. It returns early if the views are not built or neither data
     * flag is set, and in that case the progress indicator is left as it is.
     */
    fun updateDay(position: Int, isForward: Boolean) {
        AppUtils.logMethodEntry()
        if (!initialized) {
            return
        }
        // The track color is set before the data check, so it takes effect even while still
        // waiting for data.
        progressIndicator.trackColor = AppUtils.colorFor(AppPrefs.colorAccent)

        // Either flag is enough to render: dataLoaded alone makes renderDay read recentDays, and
        // allDataLoaded switches it to dayRecords.
        val dataReady =
            AppPrefs.dataLoaded ||
            AppPrefs.allDataLoaded

        if (!dataReady) {
            return
        }
        if (AppPrefs.dataLoaded || AppPrefs.allDataLoaded) {
            showProgress(false)
        }

        // Cleared before the host call, so a later updateDay does not open the details screen
        // again.
        if (pendingSwitch) {
            pendingSwitch = false
            comunicator.openDaysDetails()
        }

        renderDay(position, isForward)
    }

    /**
     * Renders the day at `position`. The data source is dayRecords when allDataLoaded is set, otherwise
     * recentDays. The clamped index is written back into AppPrefs.shownDayIndex.
     */
    fun renderDay(position: Int, isForward: Boolean) {
        // Guard kept separate from updateDay because renderDay can be called directly.
        if (!initialized) {
            return
        }

        // Both lists are indexed from 0, the current day, toward older days.
        val activeData = if (AppPrefs.allDataLoaded) {
            AppPrefs.dayRecords
        } else {
            AppPrefs.recentDays
        }

        // Clamps to the list's range: with 10 entries, 12 becomes 9 and -3 becomes 0. With an
        // empty list the result is min(0, -1) = -1, and the next line resets it to 0.
        AppPrefs.shownDayIndex = min(max(0, position), activeData.size - 1)
        if (AppPrefs.shownDayIndex < 0) AppPrefs.shownDayIndex = 0

        // The last index, which is the oldest day in the list.
        val newestIndex = activeData.size - 1
        // Next is disabled at index 0 because there is no newer day.
        buttonNextDay.isEnabled = AppPrefs.shownDayIndex != 0
        if (AppPrefs.allDataLoaded) {
            // Prev is bounded at the last index only for the dayRecords source. For recentDays, its
            // enabled state is left as it was.
            buttonPrevDay.isEnabled =
                (AppPrefs.shownDayIndex != newestIndex)
        }

        // Hidden for index 0 and 1, where the title already reads today or yesterday.
        containerBackButton.visibility =
            if (AppPrefs.shownDayIndex == 0 || AppPrefs.shownDayIndex == 1) RelativeLayout.INVISIBLE
            else RelativeLayout.VISIBLE

        // Called after isEnabled is updated, so AppUtils.updateButtonState works from the new
        // states.
        updateNavButtons()
        var displayDate = ""

        // With an empty list the index is 0 but not inside the range, so nothing below runs and
        // every label keeps its previous text.
        if (AppPrefs.shownDayIndex < activeData.size && AppPrefs.shownDayIndex >= 0) {
            val day = activeData[AppPrefs.shownDayIndex].day
            val month = activeData[AppPrefs.shownDayIndex].month
            val year = activeData[AppPrefs.shownDayIndex].year

            val time = activeData[AppPrefs.shownDayIndex].time
            AppUtils.log("time: $time")

            // LocalDateTime.of throws DateTimeException if the stored day, month or year is out of
            // range.
            val localDateTime = LocalDateTime.of(year, month, day, 0, 0, 0)
            // A "EEE" pattern without an explicit locale formats the short weekday name in the
            // default locale.
            val dayName = localDateTime.format(DateTimeFormatter.ofPattern("EEE"))

            var processedDayName = dayName
            if (processedDayName.isNotEmpty()) {
                // Only a lowercase first letter is title-cased, and the next line drops dots, so
                // "mon." becomes "Mon".
                processedDayName =
                    processedDayName[0].let { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() } +
                            processedDayName.substring(1)
            }
            val shortDayName = processedDayName.replace(".", "")

            // Refresh Charts with OTHER DATA
            if (isForward) {
                // On forward moves the wheel's children are removed and the wheel is set up again
                // from scratch before it is refreshed.
                wheelContainer.removeAllViews()
                wheelContainer.setupWheel(this)
            }
            // Only the visible view is refreshed; the other one gets fresh data when showHours or
            // the tap back to the wheel switches to it.
            if (viewMode == DayViewMode.Wheel) {
                wheelContainer.updateStats(AppPrefs.shownDayIndex)
            } else if (viewMode == DayViewMode.Hours) {
                // Bereits sichtbar → Daten aktualisieren
                viewHours.initialize(HoursDisplayType.Activity)
                viewHours.loadData(AppPrefs.shownDayIndex)
            }

            // Check if animation is needed
            var animateNeeded = true
            // The week animates on the first draw or on any forward move, and is otherwise drawn
            // complete at once.
            if (!firstDraw && !isForward) {
                animateNeeded = false
            }

            // Call setData
            run {
                AppUtils.log("CustomWeek")

                // Fetch week data
                val chartDataModel = customWeek.weekModel

                // Seven goal ratios, one per week slot; an empty list yields an empty progress
                // list.
                val chartValues: ArrayList<Float> = if (activeData.isEmpty()) {
                    ArrayList()
                } else {
                    val begin = AppPrefs.shownDayIndex

                    // The shown record's weekday sets which slot belongs to the shown day.
                    val newestDay = activeData[begin].weekday
                    var myDayCount = newestDay
                    // In a Monday-first locale the weekday is shifted down by 1, so a weekday of 3
                    // gives dayCount 2.
                    if (WeekFields.of(Locale.getDefault()).firstDayOfWeek.value == 1) {
                        myDayCount = newestDay - 1
                    }
                    // In a Sunday-first locale a weekday of 7 becomes 0, putting that day in the
                    // first slot.
                    if (WeekFields.of(
                            Locale.getDefault()
                        ).firstDayOfWeek.value == 7 && myDayCount == 7
                    ) {
                        myDayCount = 0
                    }
                    // dayCount is also used as selectedDay below.
                    chartDataModel.dayCount = myDayCount

                    // Berechnung des earliestIndex basierend auf dayCount und Startindex
                    val earliestIndex = AppPrefs.shownDayIndex + myDayCount

                    if (activeData.isEmpty()) {
                        ArrayList()
                    } else {
                        // All seven slots start at 0, so days outside the list stay empty.
                        val result = ArrayList<Float>(7)
                        for (i in 0 until 7) {
                            result.add(0f)
                        }

                        for (i in 0 until 7) {
                            // earliestIndex = shownDayIndex + dayCount. With shownDayIndex 0 and dayCount
                            // 2, dayIndex runs from -4 to 2. The four negative slots stay 0, and
                            // indices 0, 1 and 2 fill the last three iterations.
                            val dayIndex = earliestIndex - 6 + i
                            val values = ArrayList<Float>(3)
                            for (j in 0 until 3) {
                                values.add(0f)
                            }

                            // The goal list is rebuilt on every iteration because applyMetric is
                            // applied to it in place below.
                            val goalsA = mutableListOf(
                                AppPrefs.getDailyStepsTarget().toFloat(),
                                AppPrefs.getDailyCaloriesTarget().toFloat(),
                                AppPrefs.getDailyDistanceTarget()
                            )

                            // A day outside the list keeps steps, calories and distance at 0.
                            if (dayIndex >= 0 && dayIndex < activeData.size) {
                                val stepValue = when (dayIndex) {
                                    // Index 0 takes its step count from AppPrefs.todaySteps rather
                                    // than from the stored entry.
                                    0 -> AppPrefs.todaySteps
                                    else -> activeData[dayIndex].steps
                                }

                                // Calories and distance are derived from the step count, not read
                                // from the record.
                                values[0] = stepValue.toFloat()
                                values[1] = AppUtils.stepsToCalories(stepValue)
                                values[2] = AppUtils.stepsToDistance(stepValue)
                            }

                            // Both lists go through the same applyMetric call, and only their
                            // first entries are compared below.
                            AppUtils.applyMetric(values, AppPrefs.mainMetric)
                            AppUtils.applyMetric(goalsA, AppPrefs.mainMetric)

                            // Ratio of value to goal, capped at 1: 4000 of 8000 gives 0.5, 12000
                            // of 8000 gives 1. Float division does not throw, and a zero goal with
                            // any steps gives infinity, which the cap turns into 1.
                            var value = values[0] / goalsA[0]
                            if (value > 1) {
                                value = 1f
                            }

                            // Writing to 6 - i means slot k holds day earliestIndex - k. With
                            // shownDayIndex 0 and dayCount 2, slot 0 gets day 2, slot 2 gets day 0
                            // (the shown day), and slots 3 to 6 stay 0.
                            result[6 - i] = value
                        }

                        result
                    }
                }
                // dayCount is exactly the slot holding the shown day, as the trace above shows.
                customWeek.selectedDay = chartDataModel.dayCount
                customWeek.progressValues = chartValues
                if (animateNeeded) {
                    // Progress is reset to 0 before starting, then each frame writes the animated
                    // value and redraws, from 0 to 1 over startTime milliseconds.
                    customWeek.animationProgress = 0f
                    val animator = ValueAnimator.ofFloat(0f, 1f)
                    animator.duration = customWeek.startTime
                    animator.interpolator = AccelerateDecelerateInterpolator()
                    animator.addUpdateListener {
                        val progress = animator.animatedValue as Float
                        customWeek.animationProgress = progress
                        customWeek.invalidate()
                    }
                    animator.start()
                } else {
                    customWeek.animationProgress = 1f
                    customWeek.invalidate()
                }
            }
            // Cleared only after a day has been rendered, so an empty list leaves the first-draw
            // animation pending.
            firstDraw = false

            // Labels für Datum und zusätzlicher Text setzen
            val now = LocalDateTime.now()
            // Keeps the last two digits after an apostrophe; this assumes a four-digit year.
            val yearSuffix = "'" + year.toString().substring(2)
            // Indexes count back one per day, so on day-of-year 40, indexes 0 to 39 lie within the
            // current year and get no suffix, and from 40 on the year suffix is added.
            val suffix = if (AppPrefs.shownDayIndex < now.dayOfYear) "" else yearSuffix

            // Setze Datum basierend auf der Locale
            val datePart = if (AppUtils.isDayFirst()) {
                "$shortDayName $day/$month"
            } else {
                "$shortDayName $month/$day"
            }
            // When the suffix is empty, the text still ends with the joining space.
            displayDate = "$datePart $suffix"

            // Diese Werte brauchst du für TextView-Setzungen:
            when (AppPrefs.shownDayIndex) {
                // Index 0 and 1 show the word in the title and move the full date to the line
                // below it.
                0 -> {
                    labelCurrentDay.text = textToday
                    labelTodayDate.visibility = View.VISIBLE
                }

                1 -> {
                    labelCurrentDay.text = textYesterday
                    labelTodayDate.visibility = View.VISIBLE
                }

                else -> {
                    // From index 2 on, the date becomes the title and the separate date line is
                    // removed from layout.
                    labelTodayDate.visibility = View.GONE
                    labelCurrentDay.text = displayDate
                }
            }

            // Set on every render, even when the line is gone, so it is already current if a later
            // render shows it again.
            labelTodayDate.text = displayDate
        }
    }

    /**
     * Loads the shown day into the hours view before it appears. The non-animated path hides the
     * wheel at once, while the animated path leaves hiding it to onAnimationEnd.
     */
    fun showHours(animate: Boolean) {
        viewMode = DayViewMode.Hours
        viewHours.initialize(HoursDisplayType.Activity)
        viewHours.loadData(AppPrefs.shownDayIndex)
        viewHoursContainer.visibility = View.VISIBLE

        // Sets the final alpha and scale directly, since no animation will set them.
        if (!animate) {
            viewHoursContainer.alpha = 1f
            viewHoursContainer.scaleX = 1f
            viewHoursContainer.scaleY = 1f
            wheelContainer.visibility = View.GONE
            wheelContainer.alpha = 0f
            return
        }

        // The hours view must start at alpha 0 and 1.3× so its fade-in is visible; this mirrors
        // the switch back in onTouch.
        viewHoursContainer.alpha = 0f
        viewHoursContainer.scaleX = 1.3f * 1f
        viewHoursContainer.scaleY = 1.3f * 1f
        viewHoursContainer.animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(200)
            .setListener(this)
            .start()

        // The outgoing wheel is left at alpha 0 and 0.7×. The wheel's own entry in onTouch resets
        // both before animating, so this is safe to leave.
        wheelContainer.animate()
            .alpha(0f)
            .scaleX(0.7f)
            .scaleY(0.7f)
            .setDuration(200)
            .setListener(this)
            .start()
    }

    /**
     * Exactly one of the spinner and the scroll content is visible.
     */
    fun showProgress(show: Boolean) {
        progressIndicator.visibility = if (show) View.VISIBLE else View.GONE
        scrollContent.visibility = if (show) View.GONE else View.VISIBLE
    }

    // Hilfsfunktion für Navigationsbuttons
    fun updateNavButtons() {
        // Both arrows are passed to the same helper, which works from the isEnabled values set
        // earlier.
        AppUtils.updateButtonState(buttonNextDay)
        AppUtils.updateButtonState(buttonPrevDay)
    }

    override fun onAnimationStart(animation: Animator) {
    }

    /**
     * Both cross-fade animations report here, so this can run twice per switch. Each call hides
     * the container that does not match viewMode, and hiding a view twice changes nothing.
     */
    override fun onAnimationEnd(animation: Animator) {
        when (viewMode) {
            DayViewMode.Wheel -> viewHoursContainer.visibility = View.GONE
            DayViewMode.Hours -> wheelContainer.visibility = View.GONE
        }
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

    companion object {
        /**
         * Matches index 0, the current day.
         */
        const val DEFAULT_POSITION = 0

    }

}
