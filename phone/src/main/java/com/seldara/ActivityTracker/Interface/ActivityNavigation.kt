/*
 * Runs the app's main screen: a three-page ViewPager2 driven only by a bottom navigation bar, with
 * icons cut from a density-matched sprite sheet and touches forwarded to the day page. onCreate
 * works in a fixed order: it initialises preferences and result launchers, updates launch and
 * review counters, starts the motion service and activity recognition updates, then inflates the
 * layout, registers local broadcasts, and builds navigation, billing and an optional intro
 * overlay. onStart binds to MotionService and checks permissions, and onStop unbinds; isBound
 * carries that state between them. refreshAds redraws the day page and, once all data is loaded,
 * may start a goal celebration and a review timer. onResume adds a blank hour record when the
 * calendar day has changed.
 */
package com.seldara.ActivityTracker.Interface

import actions.ConfettiButtonAction
import actions.PageAction
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.SizeF
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.d_2
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.emoji2.text.MainScreenRunnable
import androidx.fragment.app.Fragment
import androidx.fragment.app.ScreenBackCallback
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager2.adapter.PageSelectedCallback
import androidx.viewpager2.widget.ViewPager2
import com.seldara.ActivityTracker.Engine.MotionService
import com.seldara.ActivityTracker.R
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityRecognitionClient
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.play.core.review.ReviewManagerFactory
import drive.ActivityNotifier
import engine.ActivityRecognitionService
import drive.ActivityStatistics
import drive.EngineBinder
import drive.HourRecord
import drive.MotionLifecycleHandler
import drive.SuccessCallbackAdapter
import drive.TimerTaskRunner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import runnables.IntroRunnable
import app.billing2.AppPrefs
import app.billing.BillingCallback
import app.billing2.BillingManager
import com.android.billingclient.api.BillingClient
import app.billing2.ReviewState
import app.settings.ActionTask
import app.ui2.AlertDialog2
import app.ui2.AlertType
import app.ui2.BaseAdActivity
import app.ui2.CelebrationTask
import app.ui2.Communicator2
import app.ui2.ConfettiView
import app.ui2.DayFragment
import ui.DayFragmentHost
import app.ui2.EngineStartCoroutine
import app.ui2.LetterAnimationView
import app.ui2.MainPagerAdapter
import app.ui2.NavigationAction
import app.ui2.NavigationCallback
import app.ui2.NavigationCoroutine
import app.ui2.PagerAttachListener
import app.ui2.PermissionRequestAction
import app.ui2.PreferenceCallback
import app.ui2.ReviewTimerTask
import app.ui2.SettingsCommunicator
import app.ui2.ToggleAction
import app.ui2.TrendsFragment
import app.ui2.ViewMode
import util.AppUtils
import java.text.DecimalFormat
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.temporal.WeekFields
import java.util.Locale
import java.util.Timer
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.round

/**
 * Acts as host for the pager fragments and the settings screens through the three implemented
 * interfaces; fragments reach it through openDetails, refreshAds, recreateWithAnimation and
 * updateViews.
 */
@SuppressLint("ResourceType")
class ActivityNavigation : BaseAdActivity(),
    DayFragmentHost, SettingsCommunicator,
    Communicator2 {

    companion object {
        /**
         * Pager index of the trends page; getFragment looks pages up by the tag "f" followed by
         * this index.
         */
        const val MAIN_PAGER_TRENDS = 0
    }

    /**
     * Stays true until onResume runs with onboarding no longer required. onStart uses it to skip
     * restarting the service (onCreate already started it) and to run the first-launch permission
     * prompts.
     */
    private var firstLaunch = true
    private var initialized = false
    /**
     * Set from bindService's return value in onStart and cleared in onStop after unbinding, so
     * each start binds at most once.
     */
    private var isBound = false
    /**
     * Date as "yyyy-MM-dd" from the last onResume. Empty at first, so the first resume counts as a
     * day change.
     */
    private var lastActiveDate = ""
    /**
     * Null until refreshAds schedules the review timer; while it is non-null, refreshAds starts no
     * second timer.
     */
    @JvmField var timerReviewShowup : Timer? = null
    /**
     * Scheduled only on the second launch, and only while the battery view has not been shown.
     */
    @JvmField var timerHelpAccuracy : Timer? = null

    /**
     * Unselected icons, indexed by menu item id (0 trends, 1 days, 2 months); the selected
     * variants below use the same indexing.
     */
    private lateinit var navigationIcons: ArrayList<BitmapDrawable>
    private lateinit var selectedNavigationIcons: ArrayList<BitmapDrawable>

    /**
     * Both entries are checked in onStart, and only on devices with a step-counter sensor.
     */
    private val permissions = arrayOf(
        Manifest.permission.ACCESS_NETWORK_STATE,
        Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
    )

    /**
     * Set in onStart when the activity recognition permission needs no explanation dialog first.
     */
    var permissionRequest : PermissionRequestAction?= null

    private lateinit var permissionRequestLauncher :  ActivityResultLauncher<Array<String>>

    /**
     * Launches ActivityDetails; its result goes to NavigationCallback with code 1.
     */
    lateinit var detailsActivityResultLauncher : ActivityResultLauncher<Intent>

    override fun getPermissionLauncher(): ActivityResultLauncher<Array<String>> = permissionRequestLauncher

    override fun openDaysDetails() {
        AppUtils.logMethodEntry()
        openDetails(ViewMode.Days)
    }

    init {
        AppUtils.log( "ActivityNavigation")
    }

    /**
     * Assigned only in onServiceConnected; calling getBinder before the service connects throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binder : EngineBinder

    fun getBinder() = binder

    /**
     * super handles the event normally first, then the same event is forwarded to the visible day
     * page. Only the first region that contains the raw screen point gets onTouch, in this order:
     * card, hours strip, wheel, scroll view. The hours strip and wheel count only while their
     * alpha is above 0. A touch inside both the card and the scroll view therefore reaches only
     * the card.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        val result = super.dispatchTouchEvent(event)

        // Finds the fragment shown at the current pager position by the "f"+index tag.
        val currentFragment = supportFragmentManager
            .findFragmentByTag("f" + (viewPager.currentItem))

        if (currentFragment is DayFragment && event != null) {

            // Global visible rects are in screen coordinates, which is why they are compared with
            // rawX/rawY and not with the view-relative x/y.
            val rect1 = Rect()
            val rect2 = Rect()
            val rect3 = Rect()
            val rect4 = Rect()
            currentFragment.layoutCardDay.getGlobalVisibleRect(rect1)
            currentFragment.viewHoursContainer.getGlobalVisibleRect(rect2)
            currentFragment.wheelContainer.getGlobalVisibleRect(rect3)
            currentFragment.scrollView.getGlobalVisibleRect(rect4)

            if (rect1.contains(event.rawX.toInt(), event.rawY.toInt()))
                currentFragment.onTouch(currentFragment.layoutCardDay, event)
            else if (rect2.contains(event.rawX.toInt(), event.rawY.toInt())
                && currentFragment.viewHoursContainer.alpha > 0f)
                currentFragment.onTouch(currentFragment.viewHoursContainer, event)
            else if (rect3.contains(event.rawX.toInt(), event.rawY.toInt())
                && currentFragment.wheelContainer.alpha > 0f)
                currentFragment.onTouch(currentFragment.wheelContainer, event)
            else if (rect4.contains(event.rawX.toInt(), event.rawY.toInt()))
                currentFragment.onTouch(currentFragment.scrollView, event)

            // The gesture detector sees every event on the day page, whichever region (if any)
            // matched above.
            currentFragment.gestureDetector.onTouchEvent(event)
        }

        return result
    }

    private var adapterHelper : ActivityStatistics ?= null

    /**
     * Order matters: the result launchers must be registered before the activity reaches STARTED,
     * and setContentView must run before any findViewById.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        // Called before super.onCreate and setContentView, as the splash-screen library requires.
        installSplashScreen()

        AppUtils.log( "ActivityNavigation")

        super.onCreate(savedInstanceState)

        // Initialises the shared preferences object once per process; later creations find a
        // context already set and skip this.
        if(AppPrefs.context == null) {
            AppUtils.log( "Initializing AppState")
            AppPrefs.init(this)
        }

        // Onboarding starts on top of this activity, which still finishes its own setup
        // underneath.
        if (AppPrefs.showOnboarding) {
            val intent = Intent(this, ActivityOnboarding::class.java)
            startActivity(intent)
        }

        // From here on, AppPrefs.context points at this activity instance.
        AppPrefs.context = this

        // Activity result launchers
        permissionRequestLauncher =
                registerForActivityResult(
                    ActivityResultContracts.RequestMultiplePermissions(),
                    NavigationCallback(this, 0))

        // Registered unconditionally on every create, because registerForActivityResult is not
        // allowed after the activity is started.
        detailsActivityResultLauncher =
                registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
                    NavigationCallback(this, 1))

        registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
            NavigationCallback(this, 2))

        // An empty install date means none has been recorded yet. If the app has launched before
        // (counter above 0), the date is set two days back. Fields are zero-padded by
        // DecimalFormat("00"), so month 3 and minute 5 become "03" and "05", giving "yyyy-MM-dd
        // HH:mm".
        if (AppPrefs.appInstallDate == "")
        {
            // Save the date when user installed the app
            var dateTimeNow = if (AppPrefs.appLaunchCounter == 0)
                LocalDateTime.now() else LocalDateTime.now().minusDays(2)

            val dateFormat = DecimalFormat("00")
            val year = dateTimeNow.year.toString()
            val month = dateFormat.format(dateTimeNow.monthValue)
            val day = dateFormat.format(dateTimeNow.dayOfMonth)
            val hour = dateFormat.format(dateTimeNow.hour)
            val minute = dateFormat.format(dateTimeNow.minute)

            AppPrefs.setAppInstallDate( "$year-$month-$day $hour:$minute")
        }

        // Counts every onCreate, including recreations. The new value is written to the
        // preferences editor under "AppLaunchCounter".
        AppPrefs.appLaunchCounter++

        AppPrefs.prefEdit.putInt("AppLaunchCounter", AppPrefs.appLaunchCounter)

        AppUtils.log("AppLaunchCounter: ${AppPrefs.appLaunchCounter}")

        AppUtils.log("ScaledDensity: ${resources.displayMetrics.density}")

        adapterHelper = ActivityStatistics(this)

        // --- Rating request ---

        val reviewRequest = ReviewState()

        AppPrefs.getContext().resources.getString(R.string.Rating_AppVersionLaunchCount)
        AppPrefs.getContext().resources.getString(R.string.Rating_Counter)
        AppPrefs.getContext().resources.getString(R.string.Rating_AppVersionLaunchCount)
        AppPrefs.getContext().resources.getString(R.string.Rating_AllowedToRate)
        AppPrefs.getContext().resources.getString(R.string.Rating_LatestEventDate)

        // An empty label means no over-goal day has been recorded in this session; refreshAds
        // compares today's date against it.
        reviewRequest.label = ""

        AppUtils.log("ReviewRequest")

        // Uses the application context so the review manager does not hold this activity.
        reviewRequest.reviewManager = ReviewManagerFactory.create(AppPrefs.getContext().applicationContext)

        val preferences = AppPrefs.getContext().applicationContext
        // "<package>_preferences" is the file name Android uses for default shared preferences, so
        // this reads the same store as the default preferences.
        reviewRequest.preferences = preferences.getSharedPreferences(
            preferences.packageName + "_preferences", MODE_PRIVATE)
        reviewRequest.preferencesEditor = reviewRequest.preferences.edit()

        this.reviewRequest = reviewRequest

        reviewRequest.counter = 20

        // The per-version launch count is incremented and written with commit, which saves
        // synchronously before onCreate continues.
        val counter = reviewRequest.preferences.getInt("ReviewRequest.VersionLaunches", 0) +1
        reviewRequest.preferencesEditor.putInt("ReviewRequest.VersionLaunches", counter)
        reviewRequest.preferencesEditor.commit()

        AppUtils.log("ReviewRequest.VersionLaunches: $counter")

        // ---

        startMotionService()

        /**
         * Activity recognition service
         */

        /**
         * Removes tracking
         */

        if(ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED
        ) {
            // The client is created lazily; the lateinit isInitialized check stops it from being
            // created twice.
            if (!(this::activityRecognitionClient.isInitialized))
                activityRecognitionClient = ActivityRecognition.getClient(this)

            val intent =
                Intent(this@ActivityNavigation, ActivityRecognitionService::class.java)
            // Both blocks build the PendingIntent with the same request code 101 and target
            // service, so the remove and the request below refer to the same registration.
            // FLAG_UPDATE_CURRENT reuses an existing one, and an explicit mutability flag is
            // required on Android 12 and later.
            val pendingIntent = PendingIntent.getService(
                this@ActivityNavigation, 101,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)

            // Clears any earlier update registration for this PendingIntent before the next block
            // registers again.
            val task = activityRecognitionClient.run {
                removeActivityUpdates(pendingIntent)
            }

            task.addOnSuccessListener(SuccessCallbackAdapter(4, PreferenceCallback.ActivityRecognitionCallback))
            task.addOnFailureListener(BillingCallback(14))
        }

        /**
         * Adds tracking
         */

        if(ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED
        ) {
            if (!(this::activityRecognitionClient.isInitialized))
                activityRecognitionClient = ActivityRecognition.getClient(this)

            val pendingIntent = PendingIntent.getService(
                this@ActivityNavigation, 101,
                Intent(this@ActivityNavigation, ActivityRecognitionService::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)

            val task = activityRecognitionClient.run {
                // Asks for recognition results about every 2000 ms, delivered to
                // ActivityRecognitionService.
                requestActivityUpdates(2000, pendingIntent) //2000ms=2sec
            }

            task.addOnSuccessListener(SuccessCallbackAdapter(5, PreferenceCallback.PassThroughCallback))
            task.addOnFailureListener(BillingCallback(15))
        }

        // ____

        initialized = true

        // Inflated after the service work, so all view lookups below depend on this call.
        setContentView(R.layout.activity_navigation)

        // Broadcast receiver //

        broadcastReceiver = MotionLifecycleHandler(this, 1)

        LocalBroadcastManager.getInstance(this).registerReceiver(
            broadcastReceiver, IntentFilter("RefreshInterface"))

        LocalBroadcastManager.getInstance(this).registerReceiver(
            broadcastReceiver, IntentFilter("AppMainNotificationSetting"))

        LocalBroadcastManager.getInstance(this).registerReceiver(
            broadcastReceiver, IntentFilter("AppNotificationSetting"))

        LocalBroadcastManager.getInstance(this).registerReceiver(
            broadcastReceiver, IntentFilter("AccelerometerSensitivitySetting"))

        LocalBroadcastManager.getInstance(this).registerReceiver(
            broadcastReceiver, IntentFilter("UseAccelerometerSetting"))

        LocalBroadcastManager.getInstance(this).registerReceiver(
            broadcastReceiver, IntentFilter("WidgetSetting"))

        LocalBroadcastManager.getInstance(this).registerReceiver(
            broadcastReceiver, IntentFilter("WeeklyNotificationAlarm"))

        LocalBroadcastManager.getInstance(this).registerReceiver(
            broadcastReceiver, IntentFilter("ResumeAds"))

        LocalBroadcastManager.getInstance(this).registerReceiver(
            broadcastReceiver, IntentFilter("QueryLast7DaysHoursDone"))

        LocalBroadcastManager.getInstance(this).registerReceiver(
            broadcastReceiver, IntentFilter("DataFromStorageLoaded"))

        // ___

        if (AppPrefs.appLaunchCounter == 2) {

            // Runs only on the second launch. TimerTaskRunner fires after 5 s and then every 5 s
            // on the Timer's background thread.
            if (!AppPrefs.batteryViewShown && timerHelpAccuracy == null) {
                val task = TimerTaskRunner(this, 1)
                timerHelpAccuracy = Timer()
                timerHelpAccuracy!!.schedule(task, 5000, 5000)
            }
        }

        // Initialize navigation (bottom)

        val options = BitmapFactory.Options()
        // Turning off density scaling keeps the sprite at its stored pixel size, so the pixel
        // offsets used for cropping line up.
        options.inScaled = false

        // Density picks the sprite: rounded 3 uses the 3x sheet, 4 the 4x sheet, and every other
        // value the original sheet.
        val roundedDensity = round(resources.displayMetrics.density)

        var iconResource = R.drawable.navigation_icons_original

        if (roundedDensity == 3f) {
            iconResource = R.drawable.navigation_icons_3x
        } else if (roundedDensity == 4f) {
            iconResource = R.drawable.navigation_icons_4x
        }

        val iconDefaultMultiplier = 30f

        var bitmap = BitmapFactory.decodeResource(resources, iconResource, options)

        // Above density 4, the original sheet is resized to 5×size by size pixels. At density 5
        // that is 1500×300, which gives 150 px cells in two rows of 150 px.
        if (roundedDensity > 4f) {
            val size = (roundedDensity * 60f).toInt()
            bitmap = Bitmap.createScaledBitmap(bitmap, size * 5, size, true)
        }

        // Minimum scale 2.0x
        val scaleMultiplier = max(round(resources.displayMetrics.density), 2f)

        val iconWidth = (iconDefaultMultiplier * scaleMultiplier).toInt()
        val iconHeight = (iconDefaultMultiplier * scaleMultiplier).toInt()

        navigationIcons = ArrayList()
        // Menu item 0 (trends) uses sprite column 1, item 1 (days) column 0, and item 2 (months)
        // column 2. All unselected icons come from the top row.
        navigationIcons.add(BitmapDrawable(resources, Bitmap.createBitmap(
            bitmap, iconWidth * 1, 0, iconWidth, iconHeight)))
        navigationIcons.add(BitmapDrawable(resources, Bitmap.createBitmap(
            bitmap, iconWidth * 0, 0, iconWidth, iconHeight)))
        navigationIcons.add(BitmapDrawable(resources, Bitmap.createBitmap(
            bitmap, iconWidth * 2, 0, iconWidth, iconHeight)))

        selectedNavigationIcons = ArrayList()
        // Selected icons use the same columns from the second row, which starts at y = iconHeight.
        selectedNavigationIcons.add(BitmapDrawable(resources, Bitmap.createBitmap(
            bitmap, iconWidth * 1, iconHeight, iconWidth, iconHeight)))
        selectedNavigationIcons.add(BitmapDrawable(resources, Bitmap.createBitmap(
            bitmap, iconWidth * 0, iconHeight, iconWidth, iconHeight)))
        selectedNavigationIcons.add(BitmapDrawable(resources, Bitmap.createBitmap(
            bitmap, iconWidth * 2, iconHeight, iconWidth, iconHeight)))

        bottomNav = findViewById<BottomNavigationView>(R.id.navigation)

        // Item ids 0–2 equal the pager indices and the icon list indices, so a selected id can be
        // used directly as a page number.
        bottomNav?.menu?.add(0, 0, 0, resources.getString(R.string.General_ButtonTrends))
        bottomNav?.menu?.add(0, 1, 0, resources.getString(R.string.General_ButtonDays))
        bottomNav?.menu?.add(0, 2, 0, resources.getString(R.string.General_ButtonMonths))

        bottomNav?.itemBackground = ColorDrawable(Color.rgb(26,26,26))
        bottomNav?.background = ColorDrawable(Color.rgb(26,26,26))

        // Roughly 30 dp in pixels, for example 90 px at density 3.
        val size = round(30f * resources.displayMetrics.density).toInt()
        bottomNav?.itemIconSize = size

        // The days page is selected at startup.
        bottomNav?.selectedItemId = 1
        bottomNav?.setOnItemSelectedListener(NavigationCallback<Any>(this, 3))

        applyNavigationTint()

        viewPagerAdapter =  MainPagerAdapter(this)
        viewPagerAdapter.count = 3
        viewPagerAdapter.callbacks = PageAction(
            this, 5)
        viewPager = findViewById(R.id.pager)
        // With three pages, a limit of 2 keeps every page created from any position, so
        // getFragment's tag lookups find all of them.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = viewPagerAdapter
        // Swiping is disabled; pages change only through the bottom navigation.
        viewPager.isUserInputEnabled = false

        viewPager.registerOnPageChangeCallback(
            PageSelectedCallback(this, 2)
        )
        // setCurrentItem runs immediately only when the pager is attached; otherwise
        // PagerAttachListener handles the attached case later.
        if (viewPager.isAttachedToWindow) {
            bottomNav?.let { viewPager.setCurrentItem(it.selectedItemId, false) }
        } else {
            viewPager.addOnAttachStateChangeListener(
                PagerAttachListener(viewPager, this))
        }

        // Shows the selected icon for the current item; -1 would show every icon unselected.
        updateNavigationIcons(bottomNav?.selectedItemId ?: -1)

        // Billing
        AppUtils.log("Transactions")
        BillingManager.activity = this
        // BillingManager serves as both the purchase listener and the connection-state listener
        // for the new client.
        val billingClient = BillingClient.newBuilder(this).setListener(BillingManager).enablePendingPurchases().build()
        BillingManager.billingClient = billingClient
        billingClient.startConnection(BillingManager)

        if (AppPrefs.animationSlashScreen) {
            // Intro overlay with the animated logo and the copyright line
            val introLayout = RelativeLayout(this)
            introLayout.setBackgroundColor(Color.BLACK)
            introLayout.layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT)
            introLayout.id = View.generateViewId()
            rootLayout?.addView(introLayout)

            // Negative top margin of 24 dp in pixels, for example 72 px at density 3.
            val topOffset = resources.displayMetrics.density * 24

            val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
            // On API 30 and later, the bottom navigation-bar inset is read directly. Earlier
            // versions compare the real display size with the app size: a width difference (side
            // bar) is checked first, then a height difference. Real 1080×2400 against app
            // 1080×2274 gives 126. Equal sizes give 0.
            val navigationBarHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                windowManager.currentWindowMetrics.windowInsets
                    .getInsets(WindowInsets.Type.navigationBars()).bottom
            } else {
                val display = windowManager.defaultDisplay
                val appSize = Point()
                val realSize = Point()
                if (display != null) {
                    display.getSize(appSize)
                    display.getRealSize(realSize)
                }
                if (appSize.x < realSize.x)
                    realSize.x - appSize.x
                else if (appSize.y < realSize.y)
                    realSize.y - appSize.y
                else
                    0
            }

            // When rootLayout is null, the overlay is added without these constraints.
            val root = rootLayout
            if (root != null) {
                val constraintSet = ConstraintSet()
                constraintSet.clone(root)
                constraintSet.connect(introLayout.id, ConstraintSet.TOP,
                    root.id, ConstraintSet.TOP, -topOffset.toInt())
                constraintSet.connect(introLayout.id, ConstraintSet.START,
                    root.id, ConstraintSet.START, 0)
                constraintSet.connect(introLayout.id, ConstraintSet.END,
                    root.id, ConstraintSet.END, 0)
                constraintSet.connect(introLayout.id, ConstraintSet.BOTTOM,
                    root.id, ConstraintSet.BOTTOM, -navigationBarHeight)
                constraintSet.applyTo(root)
            }

            val logoContainer = RelativeLayout(introLayout.context)
            val containerParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            containerParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            logoContainer.layoutParams = containerParams
            introLayout.addView(logoContainer)

            val activity = introLayout.context as Activity
            val letterView = LetterAnimationView(activity)
            // Given a fixed id so the logo's BELOW rule can refer to it.
            letterView.id = 1
            val densityScale = round(resources.displayMetrics.density).toInt()
            // On a 1080 px-wide screen at density 3, the view is 864 by 324+30=354 px. configure
            // then gets a SizeF of 108 by 172 ((354−10)/2) and a third argument of 10.8.
            val letterWidth = (resources.displayMetrics.widthPixels * 0.8f).toInt()
            val letterHeight = (resources.displayMetrics.widthPixels * 0.3f + densityScale * 10).toInt()
            val letterParams = RelativeLayout.LayoutParams(letterWidth, letterHeight)
            letterParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            letterParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            letterView.layoutParams = letterParams
            logoContainer.addView(letterView)
            letterView.configure(2, 1000L,
                SizeF(letterWidth.toFloat() / 8, (letterHeight.toFloat() - 10) / 2f),
                letterWidth.toFloat() / 80, 0f)

            val logoView = ImageView(introLayout.context)
            logoView.setImageResource(2131623940)
            val logoParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            logoParams.addRule(RelativeLayout.BELOW, letterView.id)
            logoView.layoutParams = logoParams
            logoContainer.addView(logoView)

            val copyrightView = TextView(introLayout.context)
            copyrightView.text = "\u00a9 2015-2024 Example Labs. " + resources.getString(2131886098)
            val copyrightParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            copyrightParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            copyrightParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            // The bottom margin keeps the text above the navigation bar measured earlier.
            copyrightParams.bottomMargin = navigationBarHeight
            copyrightView.layoutParams = copyrightParams
            introLayout.addView(copyrightView)

            val handler = Handler(Looper.getMainLooper())
            val hideIntro = d_2(introLayout, 13)
            // Posted 100 ms later on the main looper. IntroRunnable receives the overlay, the same
            // handler and the hideIntro object.
            handler.postDelayed(IntroRunnable(this, introLayout, handler, hideIntro, 1), 100)
        }

        // Tied to this activity's lifecycle, so the dispatcher drops the callback when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, ScreenBackCallback(this, 3))
    }

    /**
     * Shows at most one weekly overview per week. It needs at least 14 day records and the setting
     * switched on. The week's start at 09:00 must be after the last shown time, and now must be
     * after that start. Example with weeks starting Monday: on Wednesday at 14:00, the start is
     * Monday 09:00. If the last showing was the previous Monday, the overview shows and Wednesday
     * 14:00 is stored. Later calls that week return early.
     */
    fun showWeeklyOverview()
    {
        if (AppPrefs.dayRecords.size < 14)
            return

        val uiMannager = ActivityNotifier(this)
        val onClickListener = NavigationAction(this, 1)

        if (AppPrefs.dayRecords.size < 14)
            return

        if (!AppPrefs.weeklyOverviewNotification)
            return

        val pattern = "yyyy-MM-dd HH:mm"
        val formatter = DateTimeFormatter.ofPattern(pattern)

        val lastShownDate : LocalDateTime =
            try {
                // An unparsable or empty stored date falls back to 1970-01-01 00:00, so any
                // current week passes the check below.
                LocalDateTime.parse(AppPrefs.weeklyOverviewLastShownDate, formatter)
            } catch (e: Exception) {
                val dateString = "1970-01-01 00:00"
                LocalDateTime.parse(dateString, formatter)
            }

        AppUtils.log("AppState.WeeklyOverviewLastShownDate: ${AppPrefs.weeklyOverviewLastShownDate}")
        AppUtils.log("lastShownDate: $lastShownDate")

        // 9 AM on the first day of the current week, local time
        val firstDayOfWeek = LocalDateTime.now()
            .with(WeekFields.of(Locale.getDefault()).dayOfWeek(), 1)
            .with(LocalTime.of(9, 0, 0))

        AppUtils.log("firstDayOfWeek: ${WeekFields.of(Locale.getDefault()).firstDayOfWeek.value}")

        // Taken together, both conditions require the week start to be strictly after the last
        // shown time; the next check requires now to be strictly after the week start.
        if (!firstDayOfWeek.isAfter(lastShownDate) || firstDayOfWeek.isEqual(lastShownDate))
            return

        if (!LocalDateTime.now().isAfter(firstDayOfWeek) || LocalDateTime.now().isEqual(firstDayOfWeek))
            return

        val context = uiMannager.context

        val metricTextID = context.resources.getString(R.string.General_Steps)

        // weekRecords must have at least two entries.
        val weekSteps = AppPrefs.weekRecords[1].steps

        // Only element 0 of each list is read after applyMetric.
        val statsWeek = listOf(
            AppPrefs.targetWeeklySteps.toFloat(),
            AppPrefs.weeklyCaloriesTarget.toFloat(),
            AppPrefs.weeklyDistanceTarget
        )

        val statsDay = listOf(
            weekSteps.toFloat(),
            AppUtils.stepsToCalories(weekSteps),
            AppUtils.stepsToDistance(weekSteps)
        )

        AppUtils.applyMetric(statsWeek, AppPrefs.mainMetric)
        AppUtils.applyMetric(statsDay, AppPrefs.mainMetric)

        val circle = ConfettiView(context)
        val alert = AlertDialog2(context as Activity, metricTextID, "", AlertType.WeeklyOverview)
        alert.rating = round(statsDay[0]).toInt()
        // Percent of the weekly target, rounded: 52000 of 70000 gives 74.
        alert.percent = round(statsDay[0] / statsWeek[0] * 100f).toInt()

        var text = context.resources.getString(R.string.General_Accept)
        alert.addButton(text, ActionTask(2, onClickListener, circle))
        text = context.resources.getString(R.string.Alert_ShowPrevDay)
        alert.addButton(text, ConfettiButtonAction(circle, 7))

        // The dialog and confetti go to MainScreenRunnable, posted 6 s later. The shown date below
        // is saved right away, before that runnable runs.
        Handler(Looper.getMainLooper()).postDelayed(MainScreenRunnable(alert, 6, circle, uiMannager), 6000)

        val currentDateTime = LocalDateTime.now()
        val dateFormat = DecimalFormat("00")

        val year = currentDateTime.year.toString()
        val month = dateFormat.format(currentDateTime.monthValue)
        val day = dateFormat.format(currentDateTime.dayOfMonth)
        val hour = dateFormat.format(currentDateTime.hour)

        // Minutes are stored as "00", so only the hour is kept.
        AppPrefs
            .setWeeklyOverviewLastShownDate("$year-$month-$day $hour:00")
    }

    fun getFragment(id: Int): Fragment? =
        supportFragmentManager.findFragmentByTag("f$id")

    /**
     * On swipe the day page shows AppPrefs.shownDayIndex; otherwise it shows index 0.
     */
    override fun refreshAds(swipe: Boolean, animate: Boolean) {
        AppUtils.logMethodEntry()

        val dayFragment = getFragment(1) as? DayFragment

        dayFragment?.updateDay(if (swipe) AppPrefs.shownDayIndex else 0, animate)

        // Everything below runs only when allDataLoaded is set.
        if (!AppPrefs.allDataLoaded)
            return

        val currentDate = LocalDateTime.now()
        val dateFormat = DecimalFormat("00")
        val year = currentDate.year.toString()
        val month = dateFormat.format(currentDate.monthValue)
        val day = dateFormat.format(currentDate.dayOfMonth)
        val currentDateString = "$year-$month-$day"

        val statsDaily = listOf(
            AppPrefs.todaySteps.toFloat(),
            AppUtils.stepsToCalories(AppPrefs.todaySteps),
            AppUtils.stepsToDistance(AppPrefs.todaySteps)
        )

        val statsGoal = listOf(
            AppPrefs.getDailyStepsTarget().toFloat(),
            AppPrefs.getDailyCaloriesTarget().toFloat(),
            AppPrefs.getDailyDistanceTarget()
        )

        AppUtils.applyMetric(statsDaily, AppPrefs.mainMetric)
        AppUtils.applyMetric(statsGoal, AppPrefs.mainMetric)

        // The celebration runs at most once per calendar day. It also requires pro, the animation
        // setting on, and a day page that exists and is resumed. Values are compared after
        // applyMetric, using element 0 of each list.
        if (statsDaily[0] >= statsGoal[0]) {
            if (currentDateString != AppPrefs.targetReachedAnimLastShownDate &&
                AppPrefs.proVersion &&
                AppPrefs.animationTargetReached &&
                dayFragment != null &&
                dayFragment.isResumed
            ) {

                // Target reached celebration
                val circle = ConfettiView(dayFragment.context)
                val layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                circle.layoutParams = layoutParams

                val contentView = (dayFragment.context as Activity)
                    .findViewById<FrameLayout>(android.R.id.content)

                // Added to the window's content frame, so it covers the whole screen, navigation
                // included.
                contentView.addView(circle)

                // Matches the 3000 ms stop posted below.
                circle.duration = 3000L

                // The setup runs only while the view has no fireworks. The shown date is stored
                // either way.
                if (circle.fireworks.isEmpty()) {

                    circle.darkView =
                            RelativeLayout(circle.context).also { it.setBackgroundColor(Color.BLACK) }

                    circle.darkView.alpha = 0f

                    val darkViewParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                    )
                    darkViewParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                    circle.darkView.layoutParams = darkViewParams

                    circle.addView(circle.darkView)

                    circle.darkView.animate().alpha(0.5f).setDuration(500).setListener(null)

                    circle.timerFireworks = Timer()
                    // Fireworks start at once and repeat every 250 ms. The stop posted after
                    // 3000 ms matches the circle's duration.
                    circle.timerFireworks.scheduleAtFixedRate(
                        CelebrationTask(circle, 3),
                        0,
                        250L
                    )

                    val handler = Handler(Looper.getMainLooper())
                    val runnableRef = Ref.ObjectRef<Runnable>()
                    circle.running = true
                    // runnableRef is filled with the runnable itself before the first run, so
                    // MainScreenRunnable can reach its own instance through the handler.
                    val frameRunnable = MainScreenRunnable(circle, 7, handler, runnableRef)
                    runnableRef.element = frameRunnable
                    frameRunnable.run()
                    handler.postDelayed(CelebrationTask(circle, 4), 3000)
                }

                AppPrefs.setTargetReachedAnimLastShownDate(currentDateString)
            }
        }

        // Triggers above 130% of the goal; with a 10000 goal, that means more than 13000. The
        // review state is marked at most once per day, and LastEventDate is committed
        // synchronously.
        if (statsDaily[0] > statsGoal[0] * 1.30f) {

            val currentDateTime = LocalDateTime.now()
            val dateFormat = DecimalFormat("00")

            val year = currentDateTime.year.toString()
            val month = dateFormat.format(currentDateTime.monthValue)
            val day = dateFormat.format(currentDateTime.dayOfMonth)
            val currentDateString = "$year-$month-$day"

            if (currentDateString != reviewRequest.label) {
                reviewRequest.enabled = true
                reviewRequest.label = currentDateString
                reviewRequest.preferencesEditor.putString("LastEventDate", currentDateString)
                reviewRequest.preferencesEditor.commit()
            }

            // Start timer for requesting a rating
            if (timerReviewShowup == null) {
                val timerTask = ReviewTimerTask(this@ActivityNavigation, this@ActivityNavigation)
                timerReviewShowup = Timer()
                timerReviewShowup?.schedule(timerTask, 5000, 5000)
            }
        }
    }

    /**
     * Passes "Animate" as the string "true" and the sub-view as its enum ordinal. The result
     * returns through detailsActivityResultLauncher.
     */
    override fun openDetails(subView : ViewMode) {

        val detailsExpanded = true
        val intent = Intent(this, ActivityDetails::class.java)
        intent.putExtra("Animate", detailsExpanded.toString())
        intent.putExtra("OpenSubview", subView.ordinal)
        detailsActivityResultLauncher.launch(intent)
    }

    /**
     * Refreshes with swipe set to true, so the day page keeps AppPrefs.shownDayIndex.
     */
    override fun recreateWithAnimation() = refreshAds(true)

    override fun updateViews() = applyNavigationTint()

    /**
     * Does nothing while MotionService reports a foreground start. On API 26 and later,
     * startForegroundService obliges the service to call startForeground soon after starting.
     * Exceptions such as background start restrictions are only logged.
     */
    fun startMotionService() {
        try {
            if (MotionService.foregroundStarted)
                return

            val intent = Intent(this, MotionService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                startForegroundService(intent)
            else {
                startService(intent)
            }
        } catch (e: Exception) {
            AppUtils.log("! Exception: " + e.message)
        }
    }

    fun applyNavigationTint() {
        // ColorStateList uses the first matching state set, and the empty set matches every state,
        // so it must stay last: checked items get the accent color, all others light gray.
        val states = arrayOf(intArrayOf(android.R.attr.state_checked), IntArray(0))
        val colors = intArrayOf(AppUtils.colorFor(AppPrefs.colorAccent), Color.LTGRAY)

        bottomNav?.itemIconTintList = ColorStateList(states, colors)
        bottomNav?.itemBackground = ColorDrawable(Color.rgb(26, 26, 26))
        bottomNav?.itemTextColor = ColorStateList(states, colors)
    }

    /**
     * Sets all three menu icons, with the selected variant only at selectedIndex.
     */
    fun updateNavigationIcons(selectedIndex: Int) {
        for (i in 0 until 3) {
            var drawable = navigationIcons[i]
            if (i == selectedIndex)
                drawable = selectedNavigationIcons[i]

            bottomNav?.menu?.getItem(i)?.icon = drawable
        }
    }

    /**
     * The local receiver is unregistered before super.onDestroy. NavigationCoroutine is launched
     * on the main dispatcher, and the trends page is told its views are gone.
     */
    override fun onDestroy() {

        AppUtils.log( "ActivityNavigation")

        if (this::broadcastReceiver.isInitialized) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
        }

        CoroutineScope(Dispatchers.Main).launch(block = NavigationCoroutine(this, null) as suspend CoroutineScope.() -> Unit)

        val trendsFragment = getFragment(MAIN_PAGER_TRENDS)
        (trendsFragment as TrendsFragment).markViewsDestroyed()

        super.onDestroy()

    }

    override fun onPause() {
        AppUtils.log( "ActivityNavigation")
        super.onPause()
    }

    /**
     * Detects a day change between resumes by comparing today's date with lastActiveDate.
     */
    override fun onResume() {

        AppUtils.log( "ActivityNavigation")

        super.onResume()

        val currentDateTime = LocalDateTime.now()
        val dateFormat = DecimalFormat("00")

            val year = currentDateTime.year.toString()
            val month = dateFormat.format(currentDateTime.monthValue)
            val day = dateFormat.format(currentDateTime.dayOfMonth)
            val todayDate = "$year-$month-$day"

        AppUtils.log("todayDate: $todayDate")
        AppUtils.log("lastActiveDate: $lastActiveDate")

        // On a new day, make sure the hour log starts with today
        if (lastActiveDate != todayDate && AppPrefs.hourRecords.size > 0) {

            AppUtils.log("The day has changed.")
            // Index 0 holds the newest hour; its date is rebuilt as "yyyy-MM-dd" to compare with
            // today.
            val latestHour = AppPrefs.hourRecords[0]
            val year = latestHour.year.toString()
            val month = dateFormat.format(latestHour.month)
            val day = dateFormat.format(latestHour.day)
            val lastHourDate = "$year-$month-$day"

            AppUtils.log("lastHourDate: $lastHourDate")

            if (todayDate != lastHourDate) {

                AppUtils.log("Add a new blank hour")

                val current = LocalDateTime.now()
                // The week number depends on the device locale's week rules.
                val week = current.get(WeekFields.of(Locale.getDefault())
                    .weekOfWeekBasedYear())

                val hour = HourRecord(0, 0, 0f,
                    current.hour, current.dayOfMonth, current.dayOfWeek.value,
                    week, current.monthValue, current.year)

                // Inserted at the front of both lists, so the newest-first order is kept.
                AppPrefs.hourRecords.add(0, hour)
                AppPrefs.recentHours.add(0, hour)

                AppPrefs.todaySteps = 0 // Steps
                AppPrefs.todayActiveTime = 0f // Calories
            }

            // Runs on every detected day change, even when the newest hour already belongs to
            // today.
            CoroutineScope(Dispatchers.Main).launch(block = EngineStartCoroutine(this, null) as suspend CoroutineScope.() -> Unit)
        }

        lastActiveDate = todayDate

        // Once onboarding is no longer required, later onStart calls restart the service and skip
        // the first-launch prompts.
        if (!AppPrefs.showOnboarding) firstLaunch = false
    }

    private lateinit var activityRecognitionClient : ActivityRecognitionClient
    lateinit var broadcastReceiver : MotionLifecycleHandler

    lateinit var viewPager: ViewPager2
    lateinit var viewPagerAdapter: MainPagerAdapter

    lateinit var reviewRequest : ReviewState

    lateinit var serviceConnection : ServiceConnection

    /**
     * Order: restart the motion service (except on the first launch), bind to it if not bound,
     * then run the two permission checks.
     */
    override fun onStart() {
        AppUtils.log( "Activitynavigation")
        super.onStart()

        if (!firstLaunch) {
            AppUtils.log("StartMotionService")
            startMotionService()
        }

        AppUtils.log("IsBound: $isBound")

        if (!isBound)  {

            // A new connection object is made for every bind; onStop unbinds with the current one.
            serviceConnection = object : ServiceConnection {
                override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                    val b = service as EngineBinder?
                    binder = b!!
                    // isBound is set when the bind is requested. onStop clears it after
                    // unbinding.
                    isBound = true
                }
                override fun onServiceDisconnected(name: ComponentName) {}
            }

            // bindService returns true when the bind request is accepted, before
            // onServiceConnected runs, so isBound can be true while binder is still unset.
            isBound = bindService(Intent(this,
                MotionService::class.java),
                serviceConnection,
                Context.BIND_AUTO_CREATE)
        }

        // Runs only on the first launch after onboarding. Before Android 10, the older
        // play-services permission name is checked instead of the platform permission.
        fun checkRequiredPermissions()
        {
            if (firstLaunch && !AppPrefs.showOnboarding) {
                val activityRecognition = if (AppUtils.isQOrLater())
                    Manifest.permission.ACTIVITY_RECOGNITION else
                    "com.google.android.gms.permission.ACTIVITY_RECOGNITION"
                val isActivityRecognitionDenied
                        = checkSelfPermission(activityRecognition) == PackageManager.PERMISSION_DENIED

                /**
                 * Asking for an ACTIVITY_RECOGNITION permission
                 */
                if (AppUtils.isQOrLater() && isActivityRecognitionDenied) {
                    AppUtils.showPermissionExplanation(this,
                        PermissionRequestAction(this, activityRecognition, 0))
                } else {
                    permissionRequest = PermissionRequestAction(this, activityRecognition, 1)
                }

                // Offers a dialog that opens settings (NavigationAction code 0) or closes.
                fun requestNotificationsPermission() {
                    val message = resources.getString(R.string.Alert_WeeklyNotification)
                    val text = resources.getString(R.string.Alert_NotificationsNotAllowed)
                    val dialog = AlertDialog2(this, message, text)

                    val text1 = resources.getString(R.string.General_Settings)
                    dialog.addButton(text1, NavigationAction(this, 0))

                    val text2 = resources.getString(R.string.General_Close)
                    dialog.addButton(text2, ToggleAction.ACTION_1)

                    dialog.show()
                }

                // Android 13 and later, when the launch count ends in 1 (1, 11, 21 …) and
                // notifications are not allowed.
                if (AppUtils.isAndroid13OrNewer() && AppPrefs.appLaunchCounter % 10 == 1 &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
                ) {
                    requestNotificationsPermission()
                }
            }
        }

        checkRequiredPermissions()


        // Without a step-counter sensor, nothing is requested. Otherwise the whole array is passed
        // to the launcher when an entry is not granted.
        fun checkActivityPermissions()
        {
            val mandatoryPermissions = arrayOf(permissions[0], permissions[1])

            val sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager

            val counterSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)

            if (counterSensor != null) {
                for (i in mandatoryPermissions.indices) {
                    if (ContextCompat.checkSelfPermission(this,
                            mandatoryPermissions[i]
                        ) != PackageManager.PERMISSION_GRANTED)

                        getPermissionLauncher().launch(mandatoryPermissions)
                }
            } else {
                AppUtils.log("No StepCounter sensor present. Using Accelerometer.")
            }

            AppUtils.log("IsKitKatWithStepCounter found")
        }

        checkActivityPermissions()
    }

    /**
     * Unbinds only what onStart bound and clears isBound, so the next onStart binds again.
     */
    override fun onStop() {
        AppUtils.log( "ActivityNavigation")
        super.onStop()

        if (isBound) {
            unbindService(serviceConnection)
            isBound = false
        }
    }

}
