/*
 * Builds a settings screen out of PreferenceView rows, choosing which rows to show from the
 * integer "type" argument: type 0 is the main list, and types 1 to 7 are sub-screens. The fragment
 * registers its activity-result launchers and configures a DriveSyncHelper in onCreate. The rows
 * are built in onViewCreated, and row actions are passed to SettingsClickListener,
 * SettingChangeHandler or PreferenceCallback objects created with a numeric code. Results from
 * Google sign-in and Drive permission requests come back through onActivityResult, which either
 * continues the DriveSyncHelper flow or shows an error on its progress alert. A fling from the
 * left edge of a sub-screen navigates up, and each layout pass recomputes bottom padding from
 * display density and aspect ratio.
 */
package com.seldara.ActivityTracker.Interface

import util.AppUtils
import app.billing2.AppPrefs
import app.functions.ActionCallback
import app.ui2.CategoryHeaderView
import app.ui2.SettingsCommunicator
import app.ui2.LayoutToggle
import app.ui2.PreferenceCallback
import app.ui2.PreferenceView
import app.ui2.SettingChangeHandler
import app.ui2.SettingViewType
import app.ui2.SettingsClickListener
import app.ui2.SettingsResultCallback
import app.ui2.SettingsTouchListener
import app.ui2.TextTable
import drive.DriveAction
import drive.DriveSyncHelper
import drive.UnitLambda
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.Fragment
import com.google.android.gms.common.api.Scope
import com.seldara.ActivityTracker.R
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import androidx.navigation.Navigation
import storage.ActivityHost
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * The fragment is its own global-layout listener (for bottom padding), gesture listener (for the
 * back-swipe) and touch listener (which feeds the gesture detector).
 */
class FragmentSettings : Fragment(), ViewTreeObserver.OnGlobalLayoutListener, GestureDetector.OnGestureListener, View.OnTouchListener {
	/**
	 * Host activity cast to SettingsCommunicator in onViewCreated; the cast throws if the host
	 * does not implement it.
	 */
	lateinit var communicator: SettingsCommunicator
	/**
	 * Google Drive helper built fully in onCreate and used again in onActivityResult, so it must
	 * exist before any sign-in or permission result can arrive.
	 */
	lateinit var drive: DriveSyncHelper
	/**
	 * Vertical container that every row is appended to; its order of addView calls is the
	 * on-screen order.
	 */
	lateinit var mainLayout: LinearLayout
	/**
	 * Shared row layout: full width by content height (-1 is MATCH_PARENT, -2 is WRAP_CONTENT).
	 * The same instance is given to most rows and to the LayoutToggle receiver.
	 */
	lateinit var settingLayoutParams: LinearLayout.LayoutParams
	/**
	 * Label/weight table whose weight fields are the type numbers matched in onViewCreated, and
	 * whose screenTitle(type) supplies each sub-screen's heading.
	 */
	lateinit var settingsScreens: TextTable
	/**
	 * Screen selector read from the "type" argument. It stays 0 (the main list) until
	 * onViewCreated reads it, and onTouch also uses it to tell the main list apart from
	 * sub-screens.
	 */
	var type = 0
	/**
	 * Shared icon sheet passed to every row; it is loaded once per view creation.
	 */
	lateinit var iconsBitmap: Bitmap

	lateinit var gestureDetector: GestureDetector
	/**
	 * Only initialized on the main screen (type 0), which is why onDestroyView checks
	 * isInitialized before unregistering it.
	 */
	lateinit var broadcastReceiver: LayoutToggle

	/**
	 * Four permission launchers followed by two start-activity launchers. Each one is paired with
	 * a SettingsResultCallback indexed 0 to 5 in the order they are registered.
	 */
	lateinit var importFitRequestLauncher: ActivityResultLauncher<Array<String>>
	lateinit var importAndExportXmlRequestLauncher: ActivityResultLauncher<Array<String>>
	lateinit var googleDriveExportRequestLauncher: ActivityResultLauncher<Array<String>>
	lateinit var googleDriveImportRequestLauncher: ActivityResultLauncher<Array<String>>
	lateinit var importFitActivityResultLauncher: ActivityResultLauncher<Intent>
	lateinit var importXmlActivityResultLauncher: ActivityResultLauncher<Intent>

	/**
	 * Minimum horizontal travel in pixels for onFling to count a swipe.
	 */
	val MIN_FLING_DISTANCE = 100
	/**
	 * Minimum horizontal speed in pixels per second for onFling to count a swipe.
	 */
	val MIN_FLING_VELOCITY = 100

	val permissions = arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_NETWORK_STATE")

	/**
	 * Registers the launchers and sets up the gesture detector and Drive helper, all before the
	 * view exists.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		AppUtils.log("FragmentSettings")
		super.onCreate(savedInstanceState)

		// registerForActivityResult has to run while the fragment is being created, before it is
		// started, so all six launchers are registered here rather than when a row is tapped. The
		// second argument to SettingsResultCallback tells the shared callback class which launcher
		// fired.
		importFitRequestLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), SettingsResultCallback(this@FragmentSettings, 0))
		importAndExportXmlRequestLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), SettingsResultCallback(this@FragmentSettings, 1))
		googleDriveExportRequestLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), SettingsResultCallback(this@FragmentSettings, 2))
		googleDriveImportRequestLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), SettingsResultCallback(this@FragmentSettings, 3))
		importFitActivityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), SettingsResultCallback(this@FragmentSettings, 4))
		importXmlActivityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), SettingsResultCallback(this@FragmentSettings, 5))

		Firebase.analytics
		// Uses this fragment's GestureDetector.OnGestureListener methods; the activity cast
		// requires the fragment to be attached, which holds in onCreate.
		gestureDetector = GestureDetector(activity as Context, this)

		// Drive helper defaults: a drive.file scope, a fixed folder and file name, an XML mime
		// type, empty data and Export as the starting operation. Its job is a SettingChangeHandler
		// with code 16.
		drive = DriveSyncHelper()
		drive.scope = Scope("https://www.googleapis.com/auth/drive.file")
		drive.fragment = this@FragmentSettings
		drive.settingsStore = ActivityHost(requireContext())
		drive.folderName = "ActivityTracker"
		drive.mimeType = "text/xml"
		drive.fileName = "ActivityTracker-Data.xml"
		drive.data = ""
		drive.operation = DriveAction.Export
		drive.job = SettingChangeHandler(this, 16)
	}

	/**
	 * Handles only request codes 2 and 3; every other code returns at once. For example, code 2
	 * with RESULT_OK skips both error branches and reaches ensurePermissions, while code 3 with
	 * RESULT_OK runs the pending Drive operation.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// 2: Google sign-in request, 3: Google Drive permission request
		if (requestCode != 2 && requestCode != 3) return

		// The helper's own fragment reference is used for string resources, so messages resolve
		// against the fragment the helper was set up with.
		val fragment = drive.fragment

		// A failed sign-in reuses the helper's progress alert: it is dismissed, given an error
		// message and an OK button, then shown again.
		if (requestCode == 2 && resultCode != Activity.RESULT_OK) {
			drive.progressAlert.dismiss()
			drive.progressAlert.setMessage(fragment.resources.getString(R.string.label_error_transfer_auth))
			drive.progressAlert.addButton(fragment.resources.getString(R.string.label_ok), UnitLambda.ARITY_3)
			drive.progressAlert.show()
			AppUtils.log("GoogleDrive.Authentication. Auth flow completed but failed to authenticate user")
			return
		}

		// Code 3 always returns from inside this block, so ensurePermissions below is reached only
		// after a successful sign-in (code 2).
		if (requestCode == 3) {
			when {
				// With permission granted, the operation already stored on the helper (Export by
				// default) is carried out.
				resultCode == Activity.RESULT_OK -> drive.runOperation()
				else -> {
					drive.progressAlert.dismiss()
					drive.progressAlert.setMessage(fragment.resources.getString(R.string.label_error_google_drive_auth))
					drive.progressAlert.addButton(fragment.resources.getString(R.string.label_ok), UnitLambda.ARITY_4)
					drive.progressAlert.show()
					AppUtils.log("GoogleDrive.Authentication. Google drive permissions denied")
				}
			}

			return
		}

		// Sign-in succeeded; the helper moves on to checking Drive permissions, which can lead
		// back here with request code 3.
		drive.ensurePermissions()
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_settings, container, false)
	}

	/**
	 * Reads the screen type, builds the label table and icon sheet, then adds rows. Type 0 builds
	 * the main list inline, type 1 builds the profile rows inline, and types 2 to 7 call one add
	 * method each, as matched against the table weights.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		communicator = (this.activity as SettingsCommunicator)
		mainLayout = view.findViewById<LinearLayout>(R.id.basicSettingsLayout)!!
		// Triggers onGlobalLayout after each layout pass so bottom padding tracks the current
		// display metrics.
		mainLayout.viewTreeObserver.addOnGlobalLayoutListener(this)
		mainLayout.setOnTouchListener(SettingsTouchListener(this, 0))
		settingLayoutParams = LinearLayout.LayoutParams(-1, -2)

		val context = this.activity as Context
		// The weights set here are the type numbers checked at the end of this method: firstWeight
		// 1, secondWeight 2, fourthWeight 3, fifthWeight 4, sixthWeight 5, seventhWeight 6 and
		// thirdWeight 7. Each label is first set to an empty string and then replaced by a
		// resource string.
		settingsScreens = TextTable().apply { firstLabel = "" ; secondLabel = "" ;thirdLabel = "" ;eighthLabel = "" ;fourthLabel = "" ;fifthLabel = "" ;sixthLabel = "" ;seventhLabel = ""
			firstLabel = context.resources.getString(R.string.main_analytics_title)
			secondLabel = context.resources.getString(R.string.settings_title_profile)
			firstWeight = 1
			thirdLabel = context.resources.getString(R.string.settings_title_backup)
			secondWeight = 2
			fourthLabel = context.resources.getString(R.string.settings_title_export_csv)
			fourthWeight = 3
			fifthLabel = context.resources.getString(R.string.main_analytics_daily_progress)
			fifthWeight = 4
			sixthLabel = context.resources.getString(R.string.settings_title_export_googledrive)
			sixthWeight = 5
			seventhLabel = context.resources.getString(R.string.main_analytics_resting)
			seventhWeight = 6
			eighthLabel = context.resources.getString(R.string.settings_title_import_csv)
			thirdWeight = 7
		}

		// requireArguments throws when the fragment has no arguments at all; a bundle without the
		// "type" key gives 0, which selects the main list.
		type = requireArguments().getInt("type")
		var options = BitmapFactory.Options()
		options.inScaled = false
		// inScaled = false keeps BitmapFactory from rescaling the sheet to screen density, so the
		// sheet keeps its pixel size.
		iconsBitmap = AppUtils.loadIconsBitmap(this.activity as Activity, options)

		// The main list. Each row is given a number, title, summary, the icon sheet, two float
		// arguments, a SettingViewType, two extra text fields, a list of float values and a
		// callback.
		if(type == 0)
		{
			var settingView = PreferenceView(this, requireActivity(), 1000, "", "", iconsBitmap, 0F, 0F, SettingViewType.TextWithBorder, "Upgrade to PRO", "", arrayListOf(0F, 1F), SettingsClickListener(this, 24), false)

			// For PRO users the upgrade row stays in the layout but gets 0 by 0 params, so it
			// takes no space; otherwise it gets the shared row params.
			if(AppPrefs.proVersion) {
				settingView.layoutParams = LinearLayout.LayoutParams(0, 0)
			}
			else {
				settingView.layoutParams = settingLayoutParams
			}

			mainLayout.addView(settingView)

			// The receiver is given the upgrade row and the normal params, so the row's layout can
			// be changed later from a broadcast.
			broadcastReceiver = LayoutToggle().apply {
				this.view = settingView
				layoutParams = settingLayoutParams
			}

			// The same receiver is registered for two actions; a single unregisterReceiver call in
			// onDestroyView removes both registrations.
			LocalBroadcastManager.getInstance(requireContext()).registerReceiver(broadcastReceiver, IntentFilter("PauseAds"))
			LocalBroadcastManager.getInstance(requireContext()).registerReceiver(broadcastReceiver, IntentFilter("ResumeAds"))

			var headerView = CategoryHeaderView(requireActivity())
			headerView.layoutParams = settingLayoutParams
			headerView.title.text = resources.getString(R.string.main_analytics_targets)
			mainLayout.addView(headerView)

			// The target shown depends on mainMetric. With 0 it is the step target, with 1 the
			// calorie target and with 2 the distance target; any other value shows 0. For example,
			// mainMetric 1 with a calorie target of 3500 passes [3500F, 1F] to the row.
			val weeklyTarget = when (AppPrefs.mainMetric) {
				0 -> AppPrefs.targetWeeklySteps.toFloat()
				1 -> AppPrefs.weeklyCaloriesTarget.toFloat()
				2 -> AppPrefs.weeklyDistanceTarget
				else -> 0F
			}

			// The row receives the target and the metric index, so it can format the value for
			// that metric.
			settingView = PreferenceView(this, requireActivity(), 2000, "", "", iconsBitmap, 0F, 0F, SettingViewType.WeeklyTarget, "", "", arrayListOf(weeklyTarget, AppPrefs.mainMetric.toFloat()), SettingsClickListener(this, 25), false)
			settingView.layoutParams = settingLayoutParams
			mainLayout.addView(settingView)

			settingView = PreferenceView(this, requireActivity(), 16000, resources.getString(R.string.settings_title_day_of_week) + " (PRO)", "", iconsBitmap, 3F, 4F, SettingViewType.ValuePicker, "", "", arrayListOf(AppPrefs.mainMetric.toFloat()), ActionCallback(4, settingView, this), false)
			settingView.layoutParams = settingLayoutParams
			mainLayout.addView(settingView)

			headerView = CategoryHeaderView(requireActivity())
			headerView.title.text = resources.getString(R.string.settings_color_scheme)
			mainLayout.addView(headerView)

			// The accent colour is passed as a float in the row's value list, like every other
			// stored preference here.
			settingView = PreferenceView(this, requireActivity(), 17000, getString(R.string.settings_title_colorscheme), "", iconsBitmap, 4F, 4F, SettingViewType.AccentColor, "", "", arrayListOf(AppPrefs.colorAccent.toFloat()), SettingsClickListener(this, 16), false)
			settingView.layoutParams = settingLayoutParams
			mainLayout.addView(settingView)

			// A segment control whose value list holds metricSystem converted by boolToFloat, with
			// the metric and imperial labels as its two segments.
			settingView = PreferenceView(this, requireActivity(), 3000, getString(R.string.settings_title_metric), "", iconsBitmap, 1F, 2F, SettingViewType.SegmentControl, getString(R.string.settings_summary_metric_metric), getString(R.string.settings_summary_metric_imperial), arrayListOf(AppUtils.boolToFloat(AppPrefs.metricSystem)), SettingsClickListener(this, 17), false)
			settingView.layoutParams = settingLayoutParams
			mainLayout.addView(settingView)

			settingView = PreferenceView(this, requireActivity(), 4000, getString(R.string.settings_title_profile), getString(R.string.settings_summary_profile), iconsBitmap, 0F, 5F, SettingViewType.Button, "", "", arrayListOf(0F), SettingsClickListener(this, 18), false)
			settingView.layoutParams = settingLayoutParams
			mainLayout.addView(settingView)

			// The sensitivity picker appears only when the device reports no step counter or when
			// accelerometer counting is switched on.
			if(!AppPrefs.isStepCounterAvailable || AppPrefs.useAccelerometer) {
				settingView = PreferenceView(this, requireActivity(), 14000, getString(R.string.settings_title_accelerometer_sensitivity), getString(R.string.settings_summary_accelerometer), iconsBitmap, 7F, 1F, SettingViewType.ValuePicker, "", "", arrayListOf(AppPrefs.accelerometerSensitivity.toFloat()), SettingsClickListener(this, 19), false)
				settingView.layoutParams = settingLayoutParams
				mainLayout.addView(settingView)
			}

			// These four button rows use SettingsClickListener codes 20 to 23, in the order they
			// appear on screen.
			settingView = PreferenceView(this, requireActivity(), 5000, getString(R.string.settings_title_backup), "", iconsBitmap, 6F, 2F, SettingViewType.Button, "", "", arrayListOf(0F), SettingsClickListener(this, 20), false)
			settingView.layoutParams = settingLayoutParams
			mainLayout.addView(settingView)

			settingView = PreferenceView(this, requireActivity(), 6000, getString(R.string.settings_title_import_csv), "", iconsBitmap, 6F, 4F, SettingViewType.Button, "", "", arrayListOf(0F), SettingsClickListener(this, 21), false)
			settingView.layoutParams = settingLayoutParams
			mainLayout.addView(settingView)

			settingView = PreferenceView(this, requireActivity(), 7000, getString(R.string.settings_title_export_csv), "", iconsBitmap, 0F, 6F, SettingViewType.Button, "", "", arrayListOf(0F), SettingsClickListener(this, 22), false)
			settingView.layoutParams = settingLayoutParams
			mainLayout.addView(settingView)

			settingView = PreferenceView(this, requireActivity(), 8000, getString(R.string.settings_title_export_googledrive), "", iconsBitmap, 2F, 3F, SettingViewType.Button, "", "", arrayListOf(0F), SettingsClickListener(this, 23), false)
			settingView.layoutParams = settingLayoutParams
			mainLayout.addView(settingView)

			headerView = CategoryHeaderView(requireActivity())
			headerView.title.text = resources.getString(R.string.menu_support)
			mainLayout.addView(headerView)

			// The support and about rows use SettingsClickListener codes 7 to 15 in the order they
			// are added.
			settingView = PreferenceView(this, requireActivity(), 9000, getString(R.string.settings_title_suggestions), getString(R.string.settings_summary_suggestions), iconsBitmap, 1F, 5F, SettingViewType.Empty, "", "", arrayListOf(0F), SettingsClickListener(this, 7), false)
			settingView.layoutParams = settingLayoutParams
			mainLayout.addView(settingView)

			settingView = PreferenceView(this, requireActivity(), 10000, getString(R.string.settings_title_write_review), "", iconsBitmap, 2F, 5F, SettingViewType.Button, "", "", arrayListOf(0F), SettingsClickListener(this, 8), false)
			settingView.layoutParams = settingLayoutParams
			mainLayout.addView(settingView)

			headerView = CategoryHeaderView(requireActivity())
			headerView.title.text = resources.getString(R.string.settings_about)
			mainLayout.addView(headerView)

			settingView = PreferenceView(this, requireActivity(), 11000, getString(R.string.settings_title_about), "", iconsBitmap, 0F, 3F, SettingViewType.Empty, "", "", arrayListOf(0F), SettingsClickListener(this, 9), false)
			settingView.layoutParams = settingLayoutParams
			mainLayout.addView(settingView)

			settingView = PreferenceView(this, requireActivity(), 23000, getString(R.string.label_privacy_policy), "", iconsBitmap, 1F, 4F, SettingViewType.Empty, "", "", arrayListOf(0F), SettingsClickListener(this, 10), false)
			settingView.layoutParams = settingLayoutParams
			mainLayout.addView(settingView)

			settingView = PreferenceView(this, requireActivity(), 12000, getString(R.string.label_app_permissions), "", iconsBitmap, 1F, 4F, SettingViewType.Empty, "", "", arrayListOf(0F), SettingsClickListener(this, 11), false)
			settingView.layoutParams = settingLayoutParams
			mainLayout.addView(settingView)

			settingView = PreferenceView(this, requireActivity(), 13000, getString(R.string.label_licenses), "", iconsBitmap, 2F, 4F, SettingViewType.Empty, "", "", arrayListOf(0F), SettingsClickListener(this, 12), false)
			settingView.layoutParams = settingLayoutParams
			mainLayout.addView(settingView)

			settingView = PreferenceView(this, requireActivity(), 18000, getString(R.string.label_translations), "", iconsBitmap, 1F, 3F, SettingViewType.Empty, "", "", arrayListOf(0F), SettingsClickListener(this, 13), false)
			settingView.layoutParams = settingLayoutParams
			mainLayout.addView(settingView)

			settingView = PreferenceView(this, requireActivity(), 19000, "", "", iconsBitmap, 0F, 0F, SettingViewType.Social, "", "", arrayListOf(0F), SettingsClickListener(this, 14), false)
			settingView.layoutParams = settingLayoutParams
			mainLayout.addView(settingView)

			// proLabel is empty unless proVersion is set, so the title row gains " PRO" only for
			// upgraded users.
			val proLabel = if(AppPrefs.proVersion) " PRO" else ""

			// App name and version
			val bitmap = iconsBitmap
			// Title text is the app name, then the optional PRO label, then the version string.
			val titleString = "ActivityTracker" + proLabel + " 3.3.2.196"
			val itemValues = arrayListOf(0F, 1F)
			val itemCallback = SettingsClickListener(this, 15)
			val itemTitle = "app-home.example"
			var itemView = PreferenceView(this, requireActivity(), 20000, "", "", bitmap, 0F, 0F, SettingViewType.Text, titleString, itemTitle, itemValues, itemCallback, false)

			itemView.layoutParams = settingLayoutParams
			mainLayout.addView(itemView)

			// A text-only credits row; IgnoreCallback is passed, so tapping it does nothing here.
			itemView = PreferenceView(this, requireActivity(), 21000, "", "", iconsBitmap, 0F, 0F, SettingViewType.Text, "© 2015-2024 Sample Studio LLC. " + resources.getString(R.string.label_all_rights_reserved), resources.getString(R.string.label_developed_by) + " Alex Example", arrayListOf(0F, 0F), PreferenceCallback.IgnoreCallback, false)
			itemView.layoutParams = settingLayoutParams
			mainLayout.addView(itemView)
		}

		// Type 1, the profile screen: a title row, a gender segment control and weight, height and
		// step-length pickers.
		if(type == settingsScreens.firstWeight)
		{
			var titleString = settingsScreens.screenTitle(type)
			// The title row carries the screen type as its only value.
			var itemValues = arrayListOf(type.toFloat())
			val itemCallback = SettingChangeHandler(this, 9)
			val itemTitle = ""
			var itemView = PreferenceView(this, requireActivity(), 22000, titleString, itemTitle, iconsBitmap, 0F, 0F, SettingViewType.Title, "", "", itemValues, itemCallback, false)
			itemView.layoutParams = settingLayoutParams
			mainLayout.addView(itemView)

			titleString = getString(R.string.label_gender_title)
			// Gender is stored as a number and shown as a two-segment control, male first.
			itemView = PreferenceView(this, requireActivity(), 4010, titleString, "", iconsBitmap, 2F, 2F, SettingViewType.SegmentControl, getString(R.string.gender_male), getString(R.string.gender_female), arrayListOf(AppPrefs.userSex.toFloat()), SettingChangeHandler(this, 5), false)
			itemView.layoutParams = settingLayoutParams
			mainLayout.addView(itemView)

			titleString = getString(R.string.label_weight)
			// The last argument passes metricSystem so the picker can show weight in the user's
			// unit system.
			itemView = PreferenceView(this, requireActivity(), 4020, titleString, "", iconsBitmap, 3F, 2F, SettingViewType.ValuePicker, "", "", arrayListOf(AppPrefs.userWeight), SettingChangeHandler(this, 6), AppPrefs.metricSystem)
			itemView.layoutParams = settingLayoutParams
			mainLayout.addView(itemView)

			titleString = getString(R.string.label_height)
			itemView = PreferenceView(this, requireActivity(), 4030, titleString, "", iconsBitmap, 4F, 2F, SettingViewType.ValuePicker, "", "", arrayListOf(AppPrefs.userHeight), SettingChangeHandler(this, 7), AppPrefs.metricSystem)
			itemView.layoutParams = settingLayoutParams
			mainLayout.addView(itemView)

			titleString = getString(R.string.label_step_length)
			itemView = PreferenceView(this, requireActivity(), 4040, titleString, "", iconsBitmap, 3F, 5F, SettingViewType.ValuePicker, "", "", arrayListOf(AppPrefs.userStepLength), SettingChangeHandler(this, 8), AppPrefs.metricSystem)
			itemView.layoutParams = settingLayoutParams
			// Only the step-length row gets its own touch listener, with index 1; index 0 is the
			// one on the main container.
			itemView.setOnTouchListener(SettingsTouchListener(this, 1))
			mainLayout.addView(itemView)
		}

		// The weights are distinct and none of them is 0, so at most one of the checks below
		// matches and only the main list is built for type 0.
		if(type == settingsScreens.secondWeight)
			addBackupSettings()

		if(type == settingsScreens.thirdWeight)
			addDisplaySettings()

		if(type == settingsScreens.fourthWeight)
			addGeneralSettings()

		if(type == settingsScreens.fifthWeight)
			addAlertSettings()

		if(type == settingsScreens.sixthWeight)
			addProSettings()

		if(type == settingsScreens.seventhWeight)
			addNotificationSettings()
	}

	/**
	 * Builds the type 6 screen: a title row and five tappable rows with SettingsClickListener
	 * codes 1 to 5, four of them marked as PRO.
	 */
	fun addNotificationSettings() {
		val titleString = settingsScreens.screenTitle(type)
		val itemValues = arrayListOf(type.toFloat())
		val itemCallback = SettingsClickListener(this, 6)
		val str = ""
		var itemView = PreferenceView(this, requireActivity(), 22000, titleString, str, iconsBitmap, 0F, 0F, SettingViewType.Title, "", "", itemValues, itemCallback, false)
		itemView.layoutParams = settingLayoutParams
		mainLayout.addView(itemView)

		val titleString2 = resources.getString(R.string.main_analytics_wake_up) + " (PRO)"
		itemView = PreferenceView(this, requireActivity(), 9010, titleString2, "", iconsBitmap, 5F, 5F, SettingViewType.Empty, "", "", arrayListOf(0F), SettingsClickListener(this, 1), false)
		itemView.layoutParams = settingLayoutParams
		mainLayout.addView(itemView)

		val titleString3 = resources.getString(R.string.settings_title_antilost) + " (PRO)"
		itemView = PreferenceView(this, requireActivity(), 9020, titleString3, "", iconsBitmap, 6F, 5F, SettingViewType.Empty, "", "", arrayListOf(0F), SettingsClickListener(this, 2), false)
		itemView.layoutParams = settingLayoutParams
		mainLayout.addView(itemView)

		val titleString4 = resources.getString(R.string.main_analytics_petmonitor) + " (PRO)"
		itemView = PreferenceView(this, requireActivity(), 9040, titleString4, "", iconsBitmap, 5F, 5F, SettingViewType.Empty, "", "", arrayListOf(0F), SettingsClickListener(this, 3), false)
		itemView.layoutParams = settingLayoutParams
		mainLayout.addView(itemView)

		val titleString5 = resources.getString(R.string.main_analytics_running) + " (PRO)"
		itemView = PreferenceView(this, requireActivity(), 9050, titleString5, "", iconsBitmap, 6F, 5F, SettingViewType.Empty, "", "", arrayListOf(0F), SettingsClickListener(this, 4), false)
		itemView.layoutParams = settingLayoutParams
		mainLayout.addView(itemView)

		val titleString6 = getString(R.string.main_analytics_minmax_heartrate)
		itemView = PreferenceView(this, requireActivity(), 9030, titleString6, "", iconsBitmap, 5F, 4F, SettingViewType.Empty, "", "", arrayListOf(0F), SettingsClickListener(this, 5), false)
		itemView.layoutParams = settingLayoutParams
		mainLayout.addView(itemView)
	}

	/**
	 * Builds the type 4 screen: a title row and two pickers for the watch app's left and right
	 * stat values.
	 */
	fun addAlertSettings() {
		val titleString = settingsScreens.screenTitle(type)
		val itemValues = arrayListOf(type.toFloat())
		val itemCallback = SettingChangeHandler(this, 15)
		val str = ""
		var itemView = PreferenceView(this, requireActivity(), 22000, titleString, str, iconsBitmap, 0F, 0F, SettingViewType.Title, "", "", itemValues, itemCallback, false)
		itemView.layoutParams = settingLayoutParams
		mainLayout.addView(itemView)

		val titleString2 = getString(R.string.main_analytics_left_stat_value)
		// Each picker receives the stored stat index and mainMetric, so the choices can follow the
		// active metric.
		val itemValues2 = arrayListOf(AppPrefs.watchAppLeftStat.toFloat(), AppPrefs.mainMetric.toFloat())
		itemView = PreferenceView(this, requireActivity(), 7010, titleString2, "", iconsBitmap, 3F, 6F, SettingViewType.ValuePicker, "", "", itemValues2, PreferenceCallback.LeftStatCallback, false)
		itemView.layoutParams = settingLayoutParams
		mainLayout.addView(itemView)

		val titleString3 = getString(R.string.main_analytics_right_stat_value)
		val itemValues3 = arrayListOf(AppPrefs.watchAppRightStat.toFloat(), AppPrefs.mainMetric.toFloat())
		itemView = PreferenceView(this, requireActivity(), 7020, titleString3, "", iconsBitmap, 4F, 6F, SettingViewType.ValuePicker, "", "", itemValues3, PreferenceCallback.RightStatCallback, false)
		itemView.layoutParams = settingLayoutParams
		mainLayout.addView(itemView)
	}

	/**
	 * Builds the type 5 screen: a title row and two animation switches whose values come from
	 * booleans converted by boolToFloat.
	 */
	fun addProSettings() {
		val titleString = settingsScreens.screenTitle(type)
		val itemValues = arrayListOf(type.toFloat())
		val itemCallback = SettingsClickListener(this, 0)
		val str = ""
		var settingView = PreferenceView(this, requireActivity(), 22000, titleString, str, iconsBitmap, 0F, 0F, SettingViewType.Title, "", "", itemValues, itemCallback, false)
		settingView.layoutParams = settingLayoutParams
		mainLayout.addView(settingView)

		val titleString2 = getString(R.string.settings_title_anntiscreen)
		val itemValues2 = arrayListOf(AppUtils.boolToFloat(AppPrefs.animationSlashScreen))
		settingView = PreferenceView(this, requireActivity(), 8010, titleString2, "", iconsBitmap, 2F, 3F, SettingViewType.Switch, "", "", itemValues2, PreferenceCallback.SlashScreenCallback, false)
		settingView.layoutParams = settingLayoutParams
		mainLayout.addView(settingView)

		val titleString3 = resources.getString(R.string.settings_title_target_and_statistics) + " (PRO)"
		val itemValues3 = arrayListOf(AppUtils.boolToFloat(AppPrefs.animationTargetReached))
		settingView = PreferenceView(this, requireActivity(), 8020, titleString3, "", iconsBitmap, 2F, 3F, SettingViewType.Switch, "", "", itemValues3, PreferenceCallback.TargetReachedCallback, false)
		settingView.layoutParams = settingLayoutParams
		mainLayout.addView(settingView)
	}

	/**
	 * Builds the type 7 screen. All rows are created first and added at the end, so the theme row
	 * can be skipped without changing the order of the others.
	 */
	fun addDisplaySettings() {
		val titleString = settingsScreens.screenTitle(type)
		val itemValues2 = arrayListOf(type.toFloat())
		val itemCallback2 = SettingChangeHandler(this, 0)
		val str = ""
		var itemView = PreferenceView(this, requireActivity(), 22000, titleString, str, iconsBitmap, 0F, 0F, SettingViewType.Title, "", "", itemValues2, itemCallback2, false)
		itemView.layoutParams = settingLayoutParams
		mainLayout.addView(itemView)
		// Theme segment control for the notification, read from mainNotifTheme and handled by
		// SettingsClickListener code 26.
		var titleString2 = resources.getString(R.string.label_theme).toString()
		var bitmap2 = iconsBitmap
		var segment1 = getString(R.string.label_use_light_theme)
		val segment2 = getString(R.string.label_use_dark_theme)
		val itemValues3 = arrayListOf(AppPrefs.mainNotifTheme.toFloat())
		var itemCallback3 = SettingsClickListener(this, 26)
		val itemTitle2 = ""
		val itemView2 = PreferenceView(this, requireActivity(), 5060, titleString2, itemTitle2, bitmap2, 2F, 6F, SettingViewType.SegmentControl, segment1, segment2, itemValues3, itemCallback3, false)
		itemView2.layoutParams = settingLayoutParams
		var titleString3 = resources.getString(R.string.settings_title_show_only_text).toString()
		var bitmap3 = iconsBitmap
		val itemValues4 = arrayListOf(AppUtils.boolToFloat(AppPrefs.mainNotifTextOnly))
		var itemCallback4 = SettingsClickListener(this, 27)
		val itemTitle3 = ""
		var itemView3 = PreferenceView(this, requireActivity(), 5070, titleString3, itemTitle3, bitmap3, 6F, 2F, SettingViewType.Switch, "", "", itemValues4, itemCallback4, false)
		itemView3.layoutParams = settingLayoutParams
		val titleString4 = resources.getString(R.string.main_analytics_left_stat_value) + " (PRO)"
		val bitmap4 = iconsBitmap
		val floatArray = arrayListOf(AppPrefs.mainNotifLeftStat.toFloat(), AppPrefs.mainMetric.toFloat())
		val settingsCallback = SettingsClickListener(this, 28)
		val string = ""
		val itemView4 = PreferenceView(this, requireActivity(), 5080, titleString4, string, bitmap4, 3F, 6F, SettingViewType.ValuePicker, "", "", floatArray, settingsCallback, false)
		itemView4.layoutParams = settingLayoutParams
		val titleString5 = resources.getString(R.string.main_analytics_right_stat_value) + " (PRO)"
		val bitmap5 = iconsBitmap
		val floatArray2 = arrayListOf(AppPrefs.mainNotifRightStat.toFloat(), AppPrefs.mainMetric.toFloat())
		val settingsCallback2 = SettingsClickListener(this, 29)
		val string2 = ""
		val itemView5 = PreferenceView(this, requireActivity(), 5090, titleString5, string2, bitmap5, 4F, 6F, SettingViewType.ValuePicker, "", "", floatArray2, settingsCallback2, false)
		itemView5.layoutParams = settingLayoutParams
		// The theme row is left out when AppUtils says the system notification theme is required;
		// the text-only switch and the two stat pickers are always added.
		if (!AppUtils.requiresSystemNotifTheme())
			mainLayout.addView(itemView2)
		mainLayout.addView(itemView3)
		mainLayout.addView(itemView4)
		mainLayout.addView(itemView5)
	}

	/**
	 * Builds the type 2 screen: a title row and four switches for app icon badge, status-bar
	 * notifications, daily progress and weekly summary.
	 */
	fun addBackupSettings() {
		val titleString2 = settingsScreens.screenTitle(type)
		val itemValues2 = arrayListOf(type.toFloat())
		val itemCallback2 = SettingChangeHandler(this, 4)
		val str = ""
		var itemView = PreferenceView(this, requireActivity(), 22000, titleString2, str, iconsBitmap, 0F, 0F, SettingViewType.Title, "", "", itemValues2, itemCallback2, false)
		itemView.layoutParams = settingLayoutParams
		mainLayout.addView(itemView)

		val titleString3 = getString(R.string.settings_title_meaningful_badge)
		val str2 = getString(R.string.settings_summary_meaningful_badge)
		val itemValues3 = arrayListOf(AppUtils.boolToFloat(AppPrefs.appIconBadge))
		itemView = PreferenceView(this, requireActivity(), 5010, titleString3, str2, iconsBitmap, 5F, 2F, SettingViewType.Switch, "", "", itemValues3, SettingChangeHandler(this, 1), false)
		itemView.layoutParams = settingLayoutParams
		mainLayout.addView(itemView)

		val titleString4 = getString(R.string.settings_title_notifications)
		val str3 = getString(R.string.settings_summary_show_status_bar_notifications)
		val itemValues4 = arrayListOf(AppUtils.boolToFloat(AppPrefs.appNotifications))
		itemView = PreferenceView(this, requireActivity(), 5020, titleString4, str3, iconsBitmap, 6F, 2F, SettingViewType.Switch, "", "", itemValues4, SettingChangeHandler(this, 2), false)
		itemView.layoutParams = settingLayoutParams
		mainLayout.addView(itemView)

		val titleString5 = resources.getString(R.string.settings_title_daily_progress) + " (PRO)"
		val str4 = getString(R.string.settings_summary_daily_progress)
		val itemValues5 = arrayListOf(AppUtils.boolToFloat(AppPrefs.dailyProgressNotification))
		// Unlike its neighbours, this switch reports through PreferenceCallback.ToggleCallback
		// rather than a SettingChangeHandler code.
		itemView = PreferenceView(this, requireActivity(), 5030, titleString5, str4, iconsBitmap, 6F, 4F, SettingViewType.Switch, "", "", itemValues5, PreferenceCallback.ToggleCallback, false)
		itemView.layoutParams = settingLayoutParams
		mainLayout.addView(itemView)

		val titleString6 = resources.getString(R.string.settings_title_weekly_summary) + " (PRO)"
		val str5 = getString(R.string.settings_summary_weekly_summary)
		val itemValues6 = arrayListOf(AppUtils.boolToFloat(AppPrefs.weeklyOverviewNotification))
		itemView = PreferenceView(this, requireActivity(), 5040, titleString6, str5, iconsBitmap, 6F, 2F, SettingViewType.Switch, "", "", itemValues6, SettingChangeHandler(this, 3), false)
		itemView.layoutParams = settingLayoutParams
		mainLayout.addView(itemView)
	}

	/**
	 * Builds the type 3 screen: a title row and the today-widget theme, left stat, right stat and
	 * transparency rows, with SettingChangeHandler codes 10 to 13.
	 */
	fun addGeneralSettings() {
		val titleString2 = settingsScreens.screenTitle(type)
		val itemValues2 = arrayListOf(type.toFloat())
		val itemCallback2 = SettingChangeHandler(this, 14)
		val str = ""
		var itemView = PreferenceView(this, requireActivity(), 22000, titleString2, str, iconsBitmap, 0F, 0F, SettingViewType.Title, "", "", itemValues2, itemCallback2, false)
		itemView.layoutParams = settingLayoutParams
		mainLayout.addView(itemView)

		val titleString3 = resources.getString(R.string.label_theme).toString()
		val segment1 = getString(R.string.label_use_light_theme)
		val segment2 = getString(R.string.label_use_dark_theme)
		// The widget theme is stored as a number and shown as a light/dark segment control.
		val itemValues3 = arrayListOf(AppPrefs.todayWidgetTheme.toFloat())
		itemView = PreferenceView(this, requireActivity(), 6010, titleString3, "", iconsBitmap, 2F, 6F, SettingViewType.SegmentControl, segment1, segment2, itemValues3, SettingChangeHandler(this, 10), false)
		itemView.layoutParams = settingLayoutParams
		mainLayout.addView(itemView)

		val titleString4 = resources.getString(R.string.main_analytics_left_stat_value) + " (PRO)"
		val itemValues4 = arrayListOf(AppPrefs.todayWidgetLeftStat.toFloat(), AppPrefs.mainMetric.toFloat())
		itemView = PreferenceView(this, requireActivity(), 6020, titleString4, "", iconsBitmap, 3F, 6F, SettingViewType.ValuePicker, "", "", itemValues4, SettingChangeHandler(this, 11), false)
		itemView.layoutParams = settingLayoutParams
		mainLayout.addView(itemView)

		val titleString5 = resources.getString(R.string.main_analytics_right_stat_value) + " (PRO)"
		val itemValues5 = arrayListOf(AppPrefs.todayWidgetRightStat.toFloat(), AppPrefs.mainMetric.toFloat())
		itemView = PreferenceView(this, requireActivity(), 6030, titleString5, "", iconsBitmap, 4F, 6F, SettingViewType.ValuePicker, "", "", itemValues5, SettingChangeHandler(this, 12), false)
		itemView.layoutParams = settingLayoutParams
		mainLayout.addView(itemView)

		val titleString6 = resources.getString(R.string.label_transparency_level_title) + " (PRO)"
		val itemValues6 = arrayListOf(AppPrefs.todayWidgetTransLevel.toFloat())
		itemView = PreferenceView(this, requireActivity(), 6040, titleString6, "", iconsBitmap, 2F, 6F, SettingViewType.ValuePicker, "", "", itemValues6, SettingChangeHandler(this, 13), false)
		itemView.layoutParams = settingLayoutParams
		mainLayout.addView(itemView)
	}


	override fun onPause() {
		super.onPause()
	}

	/**
	 * The receiver exists only if the main list was built, so the check prevents an error on
	 * sub-screens. Unregistering happens before super so requireContext still has the fragment
	 * attached.
	 */
	override fun onDestroyView() {
		if (::broadcastReceiver.isInitialized)
			LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(broadcastReceiver)
		super.onDestroyView()
	}

	override fun onResume() {
		AppUtils.log("FragmentSettings")
		super.onResume()
	}

	/**
	 * Sets bottom padding to 50 dp, or to 0, on every layout pass.
	 */
	override fun onGlobalLayout() {
		// Layout callbacks can arrive after the fragment is detached, and resources would fail
		// then.
		if(!isAdded) return

		// Padding applies only when neither proVersion nor spareBool3 is set and the density is in
		// [2, 2.7) or [3, 3.5).
		val isX = AppPrefs.proVersion || AppPrefs.spareBool3
		val isXPadding = !isX && (resources.displayMetrics.density >= 2F && resources.displayMetrics.density < 2.7F ||
				resources.displayMetrics.density >= 3F && resources.displayMetrics.density < 3.5F)
		// True when the screen is shorter than 16:9 in portrait terms. For example, 1800 / 1080 ≈
		// 1.67 is below 16 / 9 ≈ 1.78, while 1920 / 1080 is not.
		val isXCompare = resources.displayMetrics.heightPixels.toFloat() / resources.displayMetrics.widthPixels < (16F / 9F)
		var paddingValue = 0

		// At density 2.625 this gives (50 × 2.625).toInt() = 131 px; at density 3.0 it gives 150
		// px.
		if (isXCompare && isXPadding)
			paddingValue = (50.0F * resources.displayMetrics.density).toInt()

		// Only the bottom edge is set; the other three sides are forced to 0 on each pass.
		mainLayout.setPadding(0, 0, 0, paddingValue)
	}

	/**
	 * The gesture callbacks other than onFling do no work; the true results from onSingleTapUp,
	 * onScroll and onDown only mark those events as handled.
	 */
	override fun onShowPress(e: MotionEvent) {

	}


	override fun onSingleTapUp(e: MotionEvent): Boolean {
		return true
	}

	override fun onLongPress(e: MotionEvent) {

	}

	override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
		return true
	}

	/**
	 * Back-swipe detection. With a 1080 px wide screen, a fling must start at x ≤ 162. A move from
	 * x 100 to x 400 with a y drift of 50 and a speed above 100 px/s navigates up.
	 */
	override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
		// The first event can be missing, in which case there is no start point to measure from.
		if(e1 == null) return false
		if(e1.getX() > resources.displayMetrics.widthPixels * 0.15) return false // Only handle swipes that start within 15% of the left edge.

		val diffX: Float = e2.getX() - e1.getX()
		val diffY: Float = e2.getY() - e1.getY()

		// The horizontal travel must exceed the vertical, and both distance and speed must pass
		// their minimums.
		if (Math.abs(diffX) > Math.abs(diffY) && Math.abs(diffX) > MIN_FLING_DISTANCE && Math.abs(velocityX) > MIN_FLING_VELOCITY) {
			// Only rightward flings navigate up. A qualifying leftward fling still returns true,
			// which consumes it without any action.
			if (diffX > 0) Navigation.findNavController(requireActivity(), R.id.settingsNavHost).navigateUp()
			return true
		}

		return false
	}

	override fun onDown(e: MotionEvent): Boolean {
		return true
	}

	/**
	 * On the main list (type 0) touches are left to normal handling. On sub-screens every non-null
	 * event goes to the gesture detector and the touch is consumed.
	 */
	override fun onTouch(view: View?, event: MotionEvent?): Boolean {
		if(type == 0) return false

		if(event != null)
			gestureDetector.onTouchEvent(event)

		return true
	}

	companion object {
		const val DEFAULT_SCREEN_TYPE = 0

		/**
		 * Scans the installed applications for an exact package name match. Recent Android
		 * versions only list packages visible to this app, so the result is limited to those.
		 */
		@JvmStatic
		fun isPackageInstalled(activity: FragmentActivity, packageName: String): Boolean {
			return activity.packageManager.getInstalledApplications(0).firstOrNull { it.packageName == packageName } != null
		}
	}
}
