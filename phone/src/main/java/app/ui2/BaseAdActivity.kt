/*
 * Hosts each subclass screen inside a shared container that adds a banner ad strip, an optional
 * bottom navigation bar and a custom placeholder ad, and handles ad consent. onCreate initializes
 * AppPrefs and, for non-pro users, requests consent info and starts the Mobile Ads SDK. The
 * overridden setContentView then builds the container, inflates the subclass layout into its frame
 * and calls showBannerAd unless ads are suppressed. Ads are suppressed for pro users, when
 * spareBool3 is set, and during the first day after the stored install time. The layout fields are
 * filled only by setContentView, so they stay null until it runs.
 */
package app.ui2

import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.billing2.AppPrefs
import androidx.appcompat.app.AppCompatActivity
import util.AppUtils
import com.seldara.ActivityTracker.Interface.PlaceholderAd
import com.seldara.ActivityTracker.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import drive.DispatchAdapter
import drive.MotionLifecycleHandler
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Timer
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max

abstract class BaseAdActivity: AppCompatActivity() {

    /**
     * Set only by loadInterstitial's onAdLoaded callback, so it stays null until a load succeeds.
     */
    @JvmField var interstitialAd: InterstitialAd? = null
    lateinit var consentInformation: ConsentInformation
    var bannerAd: AdView? = null

    var rootLayout: ConstraintLayout? = null
    var adContainer: FrameLayout? = null
    var navParent: RelativeLayout? = null
    @JvmField var bottomNav: BottomNavigationView? = null
    var adBanner: LinearLayout? = null
    /**
     * Read once in setContentView, so a subclass must set it before that call; while it is false
     * the bottom navigation view is removed from the layout.
     */
    @JvmField var hasBottomNav: Boolean = false

    /**
     * Assigned in setContentView; onDestroy checks isInitialized so an instance that never reached
     * setContentView does not throw.
     */
    lateinit var adReceiver: MotionLifecycleHandler
    /**
     * Stays null until showBannerAd looks it up, so the hide branch in setContentView does nothing
     * when it runs first.
     */
    @JvmField var placeholderLayout: LinearLayout? = null
    lateinit var timerAdClosed: Timer
    /**
     * Set at the end of the first full showBannerAd pass, so the banner and interstitial are
     * requested only once per activity instance.
     */
    var adShown = false
    /**
     * Per-instance guard: getAndSet(true) lets MobileAds.initialize run at most once from this
     * activity.
     */
    @JvmField val consentRequested = AtomicBoolean(false)
    val adIntervalMs: Long = 180000L

    /**
     * The first call after the suppression checks loads the banner and an interstitial and builds
     * the custom image ad. Each later call only fades the placeholder back in over 500 ms.
     */
    fun showBannerAd() {
        AppUtils.log("")

        if (AppPrefs.proVersion || AppPrefs.spareBool3 || isWithinFirstDay()) {
            return
        }

        setBannerVisible(true)

        if (adShown) {

            // make placeholder appear slowly
            placeholderLayout?.visibility = View.VISIBLE
            placeholderLayout?.animate()?.alpha(1.0f)?.setDuration(500)

            return
        }

        val adBanner: RelativeLayout = findViewById(R.id.adBannerLayout)

        placeholderLayout = findViewById(R.id.placeholderAd)

        // make ad hidden and waiting (avoid white space now)
        placeholderLayout?.visibility = View.INVISIBLE
        placeholderLayout?.alpha = 0.0F

        val customAdContainer: ImageView = findViewById(R.id.imageAdContainer)
        bannerAd = findViewById(R.id.ad_view)
        val adRequest = AdRequest.Builder().build()
        bannerAd?.loadAd(adRequest)

        val adListener = NavigationAdListener()
        adListener.activity = this
        bannerAd?.adListener = adListener

        // get interstitial
        loadInterstitial()

        // The image side is 30 times the rounded density, but never less than 60. For example, a
        // density of 2.75 rounds to 3, giving a 90-pixel image, and a density of 1.5 rounds to 2,
        // giving 60. On a 1080-pixel-wide screen at 2.75, the left margin is 1080 - 82.5,
        // truncated to 997.
        val dpr = resources.displayMetrics.density
        val roundDPR = Math.round(dpr)
        val deviceWidth = resources.displayMetrics.widthPixels

        // set the size and position of the image
        val scaler = 30
        val imageSize = scaler * max(roundDPR, 2).toFloat()
        val params = customAdContainer.layoutParams as RelativeLayout.LayoutParams
        params.leftMargin = (deviceWidth - scaler * dpr).toInt()
        customAdContainer.layoutParams = params

        val imageOptions = BitmapFactory.Options()
        // Turning off density scaling keeps the sheet at its raw pixel size, so the crop offsets
        // below, computed from imageSize, land on the intended tile.
        imageOptions.inScaled = false

        val customTheme = AppUtils.loadIconSheet(this, imageOptions)
        // Crops the imageSize square that starts at x = imageSize, y = 0. The sheet must be at
        // least two tiles wide and one tall, or createBitmap throws.
        val imageBitmap = Bitmap.createBitmap(
            customTheme, (1 * imageSize).toInt(), (0 * imageSize).toInt(), imageSize.toInt(), imageSize.toInt())
        customAdContainer.setImageBitmap(imageBitmap)

        // Assign AdClickListener to the image and to the placeholder
        customAdContainer.setOnClickListener(AdClickListener(this, 0))
        val placeholderAd: PlaceholderAd = findViewById(R.id.placeholderAdView)
        placeholderAd.setOnClickListener(AdClickListener(this, 1))
        adShown = true

    }

    /**
     * Shows the strip only when vis is true and none of the pro, spareBool3 or first-day
     * conditions hold, so a caller asking for visible can still get GONE. It does nothing before
     * setContentView fills adBanner.
     */
    fun setBannerVisible(vis: Boolean) {
        adBanner?.visibility = if (!AppPrefs.proVersion &&
                !AppPrefs.spareBool3 && vis && !isWithinFirstDay()) View.VISIBLE else View.GONE
    }

    open fun refreshAds(banner: Boolean = false, interstitial: Boolean = false) {}

    /**
     * Each call starts a new load. A success replaces interstitialAd, and a failure leaves the
     * previous value in place.
     */
    fun loadInterstitial() {

        val adRequest = AdRequest.Builder().build()

        val adUnitID: String = resources.getString(R.string.interstitial_ad_unit)

        InterstitialAd.load(this, adUnitID, adRequest, object : InterstitialAdLoadCallback() {

            override fun onAdLoaded(ad: InterstitialAd) {
                interstitialAd = ad
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                // no interstitial available this time
            }
        })

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        AppUtils.log("ViewCustomAd")

        super.onCreate(savedInstanceState)

        // AppPrefs must be ready here because the pro check below, and isWithinFirstDay later,
        // read from it.
        if (AppPrefs.context == null) {
            AppUtils.log("Initializing AppState")
            AppPrefs.init(this)
        }

        // Pro users return before consentInformation is assigned, so that lateinit field must not
        // be read for them.
        if (AppPrefs.proVersion) {
            AppUtils.log("We have PRO")
            return
        } else {
            AppUtils.log("We Don't have PRO")
        }

        val params = ConsentRequestParameters
            .Builder()
            .build()

        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        // consent info is up to date: the form shows where consent is still needed, and once it
        // is dismissed ConsentFormListener starts the ads SDK once
        consentInformation.requestConsentInfoUpdate(this, params, DispatchAdapter(this, 0), { _ ->

            // consent info could not be updated
        })

        // canRequestAds can already be true from consent gathered earlier, so the SDK may start
        // here without waiting for the update callback.
        if (consentInformation.canRequestAds() && !consentRequested.getAndSet(true)) {
            MobileAds.initialize(this)
        }

    }

    override fun onPause() {
        super.onPause()
        bannerAd?.pause()
    }

    override fun onDestroy() {
        if (this::adReceiver.isInitialized) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(adReceiver)
        }
        super.onDestroy()
    }

    /**
     * bannerAd is null whenever showBannerAd returned early, so for pro users the resume call is a
     * no-op.
     */
    override fun onResume() {
        super.onResume()

        if (AppPrefs.spareBool3 || isWithinFirstDay()) {
            return
        } else {
            AppUtils.log("Resume the Ad")
            bannerAd?.resume()
        }
    }

    /**
     * Final so every subclass goes through this wrapper: the given layoutId is not used as the
     * root but is inflated into ad_frameLayout inside base_ad_container.
     */
    final override fun setContentView(layoutId: Int) {

        AppUtils.log("ViewCustomAd")

        super.setContentView(R.layout.base_ad_container)

        rootLayout = findViewById(R.id.rootAdLayout)
        adContainer = findViewById(R.id.ad_frameLayout)

        navParent = findViewById(R.id.navView_logo)
        bottomNav = findViewById(R.id.navView)
        adBanner = findViewById(R.id.ad_banner)

        // bottomNav still holds the removed view, so it is not null afterwards.
        if (!hasBottomNav) {
            navParent?.removeView(bottomNav)
        }

        // inflate the activity layout into the ad frame
        adContainer?.let {
            val layoutInflater: LayoutInflater = layoutInflater
            layoutInflater.inflate(layoutId, adContainer, true)
        }

        // listen for requests to pause and resume the ads
        adReceiver = MotionLifecycleHandler(this@BaseAdActivity)
        // The receiver is registered under two filters. A single unregisterReceiver in onDestroy
        // removes both.
        LocalBroadcastManager.getInstance(this).registerReceiver(adReceiver, IntentFilter("PauseAds"))
        LocalBroadcastManager.getInstance(this).registerReceiver(adReceiver, IntentFilter("ResumeAds"))

        val point = Point()
        // API 30 and later report the current window bounds, while older versions report the real
        // display size. The result is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            this.windowManager.currentWindowMetrics.apply {
                point.x = bounds.right
                point.y = bounds.bottom
            }
        } else {
            @Suppress("DEPRECATION")
            this.windowManager.defaultDisplay?.getRealSize(point)
        }
        AppUtils.log("deviceSize.X: ${point.x} x deviceSize.Y: ${point.y}")
        AppUtils.log("deviceAspectRatio: ${point.y.toFloat() / point.x}")

        // The else branch is where the banner and interstitial first get loaded for non-pro users.
        if (AppPrefs.proVersion || AppPrefs.spareBool3 || isWithinFirstDay()) {
            // make placeholder disappear (avoid white space now)
            placeholderLayout?.visibility = View.INVISIBLE
            placeholderLayout?.alpha = 0.0F
            setBannerVisible(false)
        } else {
            showBannerAd()
        }
    }

    companion object {

        // true during the first day after the stored first launch time
        fun isWithinFirstDay(): Boolean {
            // appInstallDate must match this pattern, or parse throws DateTimeParseException. The
            // window is 24 hours from the stored minute, in local time with no zone.
            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
            val firstLaunch = LocalDateTime.parse(AppPrefs.appInstallDate, formatter)
            return LocalDateTime.now().isBefore(firstLaunch.plusDays(1L))
        }
    }

}
