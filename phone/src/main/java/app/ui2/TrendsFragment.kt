/*
 * Builds the trends screen as a column of six dark cards in a scroll layout, then reveals their
 * content once the app's data is loaded. onViewCreated resets the per-view state, and the first
 * onResume after it builds every card with a title row and a spinner. It then places two progress
 * charts, an hours view and three castle scroll views into the cards, all hidden. showHoursView
 * and showAllViews swap the spinners for that content once AppPrefs.allDataLoaded is set or when
 * they are called directly, and they act on any pending navigation flag. A broadcast receiver is
 * registered for two actions in onCreate and unregistered in onDestroy.
 */
package app.ui2

import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.util.SizeF
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.billing2.AppPrefs
import app.billing2.Period
import util.AppUtils.loadTypeface
import util.AppUtils.loadIconSheet
import util.AppUtils.colorFor
import util.AppUtils.log
import com.seldara.ActivityTracker.Interface.ActivityNavigation
import com.seldara.ActivityTracker.Interface.CustomHours
import views.HoursDisplayType
import com.seldara.ActivityTracker.R
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import drive.MotionLifecycleHandler
import java.util.Locale
import kotlin.math.max

class TrendsFragment : Fragment() {
    companion object {
        /**
         * Used both as the castle index passed to setUp and updateSelectedCastle and as a card
         * index in onResume, where it picks card 0 as one of the two tall cards, so changing it
         * affects both.
         */
        const val defaultIndex = 0
    }

    /**
     * One instance is registered for both "QueryLast7DaysHoursDone" and "DataFromStorageLoaded" in
     * onCreate and unregistered once in onDestroy.
     */
    lateinit var broadcastReceiver: MotionLifecycleHandler
    /**
     * Set in onViewCreated from the host activity, which showHoursView also casts to
     * ActivityNavigation, so the host must be both types.
     */
    lateinit var communicator: Communicator2
    lateinit var scrollViewLayout: LinearLayout
    /**
     * Holds the six cards in build order: 0 today, 1 this week, 2 hours, 3 days, 4 weeks, 5
     * months; later code reaches content by these indices.
     */
    lateinit var cardViews: ArrayList<CardView>
    /**
     * Both sizes are in pixels and are computed once per layout build in onResume.
     */
    var cardWidth = 0
    var cardHeight = 0
    /**
     * One spinner per card at the same index as cardViews, emptied in onViewCreated and refilled
     * by the build loop; showHoursView hides index 2 and showAllViews hides the rest.
     */
    lateinit var progressViews: ArrayList<CircularProgressIndicator>
    lateinit var dailyProgressView: ProgressChartView
    lateinit var weeklyProgressView: ProgressChartView
    lateinit var hoursView: CustomHours
    lateinit var daysView: CastleScrollView
    lateinit var weeksView: CastleScrollView
    lateinit var monthsView: CastleScrollView
    /**
     * Each pending flag is consumed by the next showHoursView or showAllViews call, which resets
     * it to false before navigating, so a navigation happens at most once per setting.
     */
    var pendingMainNavigation = false
    var pendingDaysNavigation = false
    var pendingWeeksNavigation = false
    var pendingMonthsNavigation = false
    /**
     * False from onViewCreated until onResume builds the cards; both show methods return early
     * while it is false, because the lateinit views and spinners do not exist yet.
     */
    var viewsInitialized = false
    /**
     * Assigned in onViewCreated before onResume reads it for the cards and their inner layouts.
     */
    var cardBackgroundColor = 0

    // Tell the castle views that were already created that their host is going away.
    fun markViewsDestroyed() {
        // The castle views exist only after a first onResume has built the layout, so each check
        // avoids an uninitialized property access when the view is destroyed earlier.
        if (::daysView.isInitialized) {
            daysView.activityDestroyed = true
        }
        if (::weeksView.isInitialized) {
            weeksView.activityDestroyed = true
        }
        if (::monthsView.isInitialized) {
            monthsView.activityDestroyed = true
        }
    }

    /**
     * Replaces the hours card's spinner with hoursView and loads its data with argument 0, then,
     * if main navigation is pending, selects bottom-navigation item 1 and asks that fragment to
     * show hours; the cast to DayFragment throws if item 1 holds another fragment type.
     */
    fun showHoursView() {
        if (!viewsInitialized) return
        progressViews[2].visibility = View.GONE
        hoursView.visibility = View.VISIBLE
        LinearLayout(requireContext())
        hoursView.initialize(HoursDisplayType.ImageView)
        hoursView.loadData(0)
        if (pendingMainNavigation) {
            pendingMainNavigation = false
            (communicator as ActivityNavigation).bottomNav?.selectedItemId = 1
            val dayFragment = (communicator as ActivityNavigation).getFragment(1) as DayFragment
            dayFragment.showHours(true)
        }
    }

    /**
     * Calls showHoursView first, so the hours card is handled there and only the other five
     * spinners are hidden here.
     */
    fun showAllViews() {
        if (!viewsInitialized) return
        showHoursView()
        progressViews[0].visibility = View.GONE
        progressViews[1].visibility = View.GONE
        progressViews[3].visibility = View.GONE
        progressViews[4].visibility = View.GONE
        progressViews[5].visibility = View.GONE
        dailyProgressView.visibility = View.VISIBLE
        // The charts are refreshed only while the fragment is resumed. Otherwise they are just
        // made visible, and onResume refreshes them when AppPrefs.allDataLoaded is set.
        if (isResumed) {
            ProgressChartView.refreshData(dailyProgressView)
        }
        weeklyProgressView.visibility = View.VISIBLE
        if (isResumed) {
            ProgressChartView.refreshData(weeklyProgressView)
        }
        daysView.visibility = View.VISIBLE
        // Each castle view is set up again with its period and image mode and has castle
        // defaultIndex selected; the matching pending flag is checked only after that, so
        // openDetails runs on a view that has just been set up.
        daysView.setUp(Period.Daily, DisplayMode.ImageView, defaultIndex)
        daysView.updateSelectedCastle(defaultIndex, true)
        if (pendingDaysNavigation) {
            pendingDaysNavigation = false
            communicator.openDetails(ViewMode.Days)
        }
        val scale = resources.displayMetrics.density
        weeksView.visibility = View.VISIBLE
        weeksView.setUp(Period.Weekly, DisplayMode.ImageView, defaultIndex)
        weeksView.updateSelectedCastle(defaultIndex, true)
        if (pendingWeeksNavigation) {
            pendingWeeksNavigation = false
            communicator.openDetails(ViewMode.Weeks)
        }
        monthsView.visibility = View.VISIBLE
        monthsView.setUp(Period.Monthly, DisplayMode.ImageView, defaultIndex)
        monthsView.updateSelectedCastle(defaultIndex, true)
        if (pendingMonthsNavigation) {
            pendingMonthsNavigation = false
            communicator.openDetails(ViewMode.Months)
        }
    }

    /**
     * Registration happens here rather than with the view, so broadcasts are received while the
     * view is absent too; the same receiver instance is registered once per action filter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        log("FragmentTrends")
        super.onCreate(savedInstanceState)
        // Obtain the FirebaseAnalytics instance.
        Firebase.analytics
        broadcastReceiver = MotionLifecycleHandler(this, 4)
        LocalBroadcastManager.getInstance(requireActivity())
            .registerReceiver(broadcastReceiver, IntentFilter("QueryLast7DaysHoursDone"))
        LocalBroadcastManager.getInstance(requireActivity())
            .registerReceiver(broadcastReceiver, IntentFilter("DataFromStorageLoaded"))
    }

    /**
     * attachToRoot is false because the fragment manager attaches the returned view to the
     * container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_trends, container, false)
    }

    /**
     * The castle views are flagged before the view hierarchy is torn down.
     */
    override fun onDestroyView() {
        markViewsDestroyed()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The receiver lives as long as the fragment, as onCreate registers it. The check allows
        // it to be unregistered when onCreate did not finish registering it.
        if (::broadcastReceiver.isInitialized) {
            LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(broadcastReceiver)
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        log("FragmentTrends")
        super.onResume()
        // The card layout is built on the first resume after each onViewCreated, which sets the
        // colour, the scroll layout and the empty progressViews list. Later resumes skip to the
        // refresh below.
        if (!viewsInitialized) {
            viewsInitialized = true
            // scale is the display density and is used unrounded for card heights, margins and
            // radius.
            val scale = resources.displayMetrics.density
            val headingTextSize = 16.5f
            cardViews = arrayListOf()
            // The density is rounded here and chooses how many times narrower than wide a card is:
            // rounded 1 or 2 gives 3.7, 3 gives 5.5, 4 or more gives 6.5; for example density 2.75
            // rounds to 3 and picks 5.5.
            val cellDPi = kotlin.math.round(scale)
            val cellFactor = if (cellDPi < 3.0) {
                3.7f
            } else {
                if (cellDPi >= 4.0)
                    6.5f
                else
                    5.5f
            }
            // Cards take 94.4% of the screen width, e.g. 1080 px gives 1019.52, rounded to 1020.
            cardWidth = kotlin.math.round(resources.displayMetrics.widthPixels * 0.944F).toInt()
            // Width is divided by the factor, rounded, then multiplied by density, e.g. 1020 / 5.5
            // = 185.45, rounded 185, times 3.0 gives 555 px; at density 2.75 the same factor gives
            // 508 px.
            cardHeight = (kotlin.math.round(cardWidth / cellFactor) * scale).toInt()
            // The two chart cards are 25% taller, e.g. 555 × 1.25 = 693.75, rounded to 694 px.
            val progressHeight = kotlin.math.round(cardHeight * 1.25F).toInt()
            for (i in 0..5) {
                // Cards 0 and 1 (defaultIndex is 0) get the taller height because they hold the
                // progress charts.
                val localCardHeight = if ((i == defaultIndex) || (i == 1))
                    progressHeight
                else
                    cardHeight
                val params = RelativeLayout.LayoutParams(cardWidth, localCardHeight)
                // Margins are 10 dp left and right, 5 dp top and 15 dp bottom, converted with the
                // unrounded density.
                val cardMargin = (10 * scale)
                params.setMargins((cardMargin).toInt(), (5 * scale).toInt(), cardMargin.toInt(), (15 * scale).toInt())
                val card = CardView(requireActivity(), null)
                card.layoutParams = params
                card.setCardBackgroundColor(cardBackgroundColor)
                card.radius = (15 * scale)
                cardViews.add(card)
                val innerLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
                val innerLayout = RelativeLayout(requireActivity()).apply {
                    layoutParams = innerLayoutParams
                    setBackgroundColor(cardBackgroundColor)
                }
                // Title margins and icon sizes use the rounded density, unlike the card
                // dimensions.
                val cellPi = kotlin.math.round(scale)
                // The else branch is never taken, since i runs from 0 to 5.
                val label = when (i) {
                    0 -> resources.getString(R.string.today_title).uppercase(Locale.getDefault())
                    1 -> resources.getString(R.string.this_week_title).uppercase(Locale.getDefault())
                    2 -> resources.getString(R.string.hours_title).uppercase(Locale.getDefault())
                    3 -> resources.getString(R.string.days_title).uppercase(Locale.getDefault())
                    4 -> resources.getString(R.string.weeks_title).uppercase(Locale.getDefault())
                    5 -> resources.getString(R.string.months_title).uppercase(Locale.getDefault())
                    else -> {
                        "Error"
                    }
                }
                val titleMargin = (10 * cellPi).toInt()
                val titleLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
                titleLayoutParams.setMargins(titleMargin, (6 * cellPi).toInt(), titleMargin, 0)
                titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                // A generated id lets the content layout below be positioned BELOW this title row.
                val titleLayout = RelativeLayout(requireActivity()).apply {
                    id = View.generateViewId()
                    layoutParams = titleLayoutParams
                }
                val headingLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
                headingLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                headingLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
                val heading = TextView(requireActivity()).apply {
                    layoutParams = headingLayoutParams
                    text = label
                    setTextColor(Color.WHITE)
                    typeface = loadTypeface(requireActivity())
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, headingTextSize)
                }
                titleLayout.addView(heading)
                // Only the this-week card gets an icon in its title row.
                if (i == 1) { // Add a button to open the view
                    val options = BitmapFactory.Options()
                    // Turning off density scaling keeps the decoded sheet at its stored pixel
                    // size, so the fixed pixel offsets used to crop it stay valid on every screen.
                    options.inScaled = false
                    val bitmap = loadIconSheet(requireActivity(), options)
                    // Assuming the rect is square, size of the rect equals it's width and the height
                    val rectSide = 30.0f * max(cellPi, 2.0f)
                    // The cropped icon is shown at 25 px per rounded density unit, e.g. 75 px at
                    // 3.
                    val barImgSize = (25 * cellPi).toInt()
                    val barImgParams = RelativeLayout.LayoutParams(barImgSize, barImgSize)
                    barImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    barImgParams.addRule(RelativeLayout.CENTER_VERTICAL)
                    val barImg = ImageView(requireActivity()).apply {
                        layoutParams = barImgParams
                        setImageBitmap(Bitmap.createBitmap(bitmap,
                            rectSide.toInt(),
                            (4 * rectSide).toInt(),
                            rectSide.toInt(),
                            rectSide.toInt()))
                    }
                    barImg.setColorFilter(Color.DKGRAY)
                    barImg.setOnClickListener(NavigationClickListener(this@TrendsFragment, 5))
                    titleLayout.addView(barImg)
                }
                // Every card ends up as card → inner layout, whose child 0 is this title row and
                // child 1 is the content layout; the getChildAt(0) and getChildAt(1) casts further
                // down depend on this order.
                innerLayout.addView(titleLayout)
                val titleID = titleLayout.id
                val progressIndicatorLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
                progressIndicatorLayoutParams.addRule(RelativeLayout.BELOW, titleID)
                val progressIndicatorLayout = RelativeLayout(requireActivity()).apply {
                    layoutParams = progressIndicatorLayoutParams
                    setBackgroundColor(cardBackgroundColor)
                }
                val indicatorLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
                indicatorLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                // An indeterminate spinner, centred in the content area, shows until the card's
                // content replaces it.
                val indicatorView = CircularProgressIndicator(requireActivity()).apply {
                    layoutParams = indicatorLayoutParams
                    isIndeterminate = true
                    trackColor = colorFor(AppPrefs.colorAccent)
                    visibility = View.VISIBLE
                }
                progressIndicatorLayout.addView(indicatorView)
                // Added in the same order as the cards, which keeps progressViews indices equal to
                // card indices.
                progressViews.add(indicatorView)
                innerLayout.addView(progressIndicatorLayout)
                card.addView(innerLayout)
                scrollViewLayout.addView(card)
            }
            // Setup buttons
            cardViews[2].setOnClickListener(NavigationClickListener(this@TrendsFragment, 0))
            // Cards 2 to 5 get listener codes 0 to 3 in order; cards 0 and 1 get no card-wide
            // listener, only card 1's title icon has one, with code 5.
            cardViews[3].setOnClickListener(NavigationClickListener(this@TrendsFragment, 1))
            cardViews[4].setOnClickListener(NavigationClickListener(this@TrendsFragment, 2))
            cardViews[5].setOnClickListener(NavigationClickListener(this@TrendsFragment, 3))
            // Before continuing, set up dimensions for the inner views
            val correction = (30 * scale).toInt()
            val deviceChartHeight = cardHeight - correction
            val dailyChartHeight = progressHeight - correction
            // Both charts are configured with the full card width and the taller cards' reduced
            // height, for example 1020 by 604 px.
            val chartWidth = cardWidth.toFloat()
            val chartHeight = dailyChartHeight.toFloat()
            // Add daily progress bars
            val dailyParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dailyChartHeight)
            dailyProgressView = ProgressChartView(requireActivity()).apply {
                layoutParams = dailyParams
                visibility = View.GONE
                configure(SizeF(chartWidth, chartHeight), TrendsPeriod.Today, 13)
            }
            // Child 0 of the card is its inner layout and child 1 of that is the content layout
            // holding the spinner, so each content view is added beside its spinner and starts
            // hidden.
            var tempRow = cardViews[0].getChildAt(0) as RelativeLayout
            var tempLayout = tempRow.getChildAt(1) as RelativeLayout
            tempLayout.addView(dailyProgressView)
            // Add weekly progress bars
            val weeklyParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dailyChartHeight)
            weeklyProgressView = ProgressChartView(requireActivity()).apply {
                layoutParams = weeklyParams
                visibility = View.GONE
                configure(SizeF(chartWidth, chartHeight), TrendsPeriod.ThisWeek, -1)
            }
            tempRow = cardViews[1].getChildAt(0) as RelativeLayout
            tempLayout = tempRow.getChildAt(1) as RelativeLayout
            tempLayout.addView(weeklyProgressView)
            // Show the hours view
            val hoursParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, deviceChartHeight)
            val hoursActivity = requireActivity()
            // Created with empty totals and hidden; showHoursView later initializes it with the
            // image display type and loads its data.
            hoursView = CustomHours(hoursActivity).apply {
                displayMode = HoursDisplayType.Activity
                totalSteps = ""
                totalDistance = ""
                totalCalories = ""
                totalActiveTime = ""
                compactMode = true
                shouldAnimate = true
                activeTimeColor = Color.rgb(218, 230, 166)
                activeTimeAltColor = Color.rgb(204, 230, 102)
                hoursContext = hoursActivity
                layoutParams = hoursParams
                visibility = View.GONE
            }
            // Tapping the hours view uses listener code 4, the same code as tapping the weeks
            // card.
            hoursView.setOnClickListener(NavigationClickListener(this@TrendsFragment, 4))
            tempRow = cardViews[2].getChildAt(0) as RelativeLayout
            tempLayout = tempRow.getChildAt(1) as RelativeLayout
            tempLayout.addView(hoursView)
            // Show days chart page - scroll view
            val viewParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, deviceChartHeight)
            // The castle views are set up once here and again in showAllViews; each gets a tap
            // handler whose code (3, 4, 5) runs in card order.
            daysView = CastleScrollView(requireActivity()).apply {
                setUp(Period.Daily, DisplayMode.ImageView, defaultIndex)
                layoutParams = viewParams
                visibility = View.GONE
                onCastlesTapped = TouchUpReference(this@TrendsFragment, 3)
            }
            tempRow = cardViews[3].getChildAt(0) as RelativeLayout
            tempLayout = tempRow.getChildAt(1) as RelativeLayout
            tempLayout.addView(daysView)
            // Show weeks chart page - scroll view
            val weeksParams =
                RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, deviceChartHeight)
            weeksView = CastleScrollView(requireActivity()).apply {
                setUp(Period.Weekly, DisplayMode.ImageView, defaultIndex)
                layoutParams = weeksParams
                visibility = View.GONE
                onCastlesTapped = TouchUpReference(this@TrendsFragment, 4)
            }
            tempRow = cardViews[4].getChildAt(0) as RelativeLayout
            tempLayout = tempRow.getChildAt(1) as RelativeLayout
            tempLayout.addView(weeksView)
            // Show months chart page - scroll view
            val monthsParams =
                RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, deviceChartHeight)
            monthsView = CastleScrollView(requireActivity()).apply {
                setUp(Period.Monthly, DisplayMode.ImageView, defaultIndex)
                layoutParams = monthsParams
                visibility = View.GONE
                onCastlesTapped = TouchUpReference(this@TrendsFragment, 5)
            }
            tempRow = cardViews[5].getChildAt(0) as RelativeLayout
            tempLayout = tempRow.getChildAt(1) as RelativeLayout
            tempLayout.addView(monthsView)
            // When AppPrefs.allDataLoaded is set, the content is shown at once. Otherwise the
            // spinners stay visible until showAllViews or showHoursView is called.
            if (AppPrefs.allDataLoaded) {
                showAllViews()
            }
        }
        // Runs on every resume, including later ones that skip the build, so visible charts are
        // refreshed each time the fragment returns while data is loaded.
        if (AppPrefs.allDataLoaded) {
            if (dailyProgressView.visibility == View.VISIBLE) {
                ProgressChartView.refreshData(dailyProgressView)
            }
            if (weeklyProgressView.visibility == View.VISIBLE) {
                ProgressChartView.refreshData(weeklyProgressView)
            }
        }
    }

    /**
     * Runs for each new view hierarchy and resets the state the build in onResume depends on, so
     * the cards are rebuilt into the new layout on the next resume.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws ClassCastException if the host activity is not a Communicator2.
        communicator = requireActivity() as Communicator2
        cardBackgroundColor = Color.rgb(26, 26, 26)
        val scrollView = view.findViewById<NestedScrollView>(R.id.scroll_view)
        // The !! throws if the inflated layout lacks this id, before onResume tries to add cards
        // to it.
        scrollViewLayout = view.findViewById<LinearLayout>(R.id.scroll_view_linear_layout)!!
        progressViews = arrayListOf()
        viewsInitialized = false
    }
}
