/*
 * Holds the app's settings and shared runtime data as static fields on one class, and mirrors most
 * settings into a SharedPreferences file. init must run before any setter because it assigns
 * context, pref and prefEdit; a setter called earlier would dereference a null editor. For each
 * stored key, init reads the value using the field's current value as the default, assigns it back
 * to the field, then writes it back and commits. As a result, after the first run every key that
 * init handles exists in the file. Each setter later follows the same path for one value: assign
 * the field, put it on the shared editor, commit. The daily targets are derived on demand from the
 * weekly targets by dividing by seven.
 */
package app.billing2;

import util.AppUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.format.DateFormat;

import drive.ActivityEvent;
import drive.DayRecord;
import drive.HourRecord;
import drive.MonthRecord;
import drive.WeekRecord;
import drive.YearRecord;

import java.text.DecimalFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so state is process-wide and reached through the class name; being
 * abstract, the class is never instantiated itself.
 */
public abstract class AppPrefs {

    public static final float stepFactor = 3.5f;
    public static final Object lock = new Object();

    /**
     * Assigned by init and returned by getContext, so it is null until init has run.
     */
    public static Context context;

    public static int mainMetric = 0;
    public static String appInstallDate = "";
    public static int appLaunchCounter = 0;
    public static boolean proVersion = false;
    public static boolean isEmulator = false;
    public static boolean showOnboarding = true;
    public static boolean isStepCounterAvailable = true;
    /**
     * The three weekly targets are the stored values; the daily getters derive from them, so only
     * these are persisted.
     */
    public static int targetWeeklySteps = 21000;
    public static int weeklyCaloriesTarget = 1400;
    public static float weeklyDistanceTarget = 21f;
    public static int colorAccent = 3;
    public static boolean is24HourFormat = false;
    public static boolean metricSystem = false;
    public static boolean useAccelerometer = false;
    public static int accelerometerSensitivity = 3;
    public static int userSex = 1;
    public static float userHeight = 175;
    public static float userWeight = 80;
    /**
     * Zero is the default until init loads UserStepLength.
     */
    public static float userStepLength = 0;
    /** Rise in metres that counts as one floor. */
    public static float floorHeight = 3.0f;
    public static boolean appIconBadge = true;
    public static boolean appNotifications = true;
    public static boolean dailyProgressNotification = false;
    /**
     * These four date strings are overwritten in init with an epoch timestamp before the stored
     * values are read, so a missing key yields that timestamp rather than the empty string.
     */
    public static String dailyProgress50LastShownDate = "";
    public static String dailyProgress100LastShownDate = "";
    public static boolean weeklyOverviewNotification = false;
    public static String weeklyOverviewLastShownDate = "";
    public static String targetReachedAnimLastShownDate = "";
    /**
     * The current-hour count, active time and date are persisted in init, so they survive a
     * process restart.
     */
    public static int currentHourStepsCount = 0;
    public static float currentHourActiveTime = 0;

    public static String currentHourDate = "";

    public static int appTheme = 0;

    public static int todayWidgetTheme = 0;
    public static int todayWidgetLeftStat = 0;
    public static int todayWidgetRightStat = 1;
    public static int todayWidgetTransLevel = 0;

    public static boolean mainNotifSystemTheme = false;
    public static boolean mainNotifTextOnly = false;
    public static int mainNotifTheme = 0;
    public static int mainNotifLeftStat = 0;
    public static int mainNotifRightStat = 1;

    public static boolean animationSlashScreen = true;
    public static boolean animationTargetReached = true;

    /**
     * Fields from here through spareString1 are not read or written by init, so each process
     * starts them at these defaults.
     */
    public static boolean dataLoaded = false;
    public static boolean allDataLoaded = false;
    public static boolean spareBool3 = false;
    public static int todaySteps = 0;
    public static int altitudeReadings = 0;
    public static int shownDayIndex = 0;
    public static float todayActiveTime = 0;
    public static float lastAltitude = 0;
    public static String spareString1 = "";

    /**
     * Record lists live only in memory; nothing in this class loads or saves them.
     */
    public static List<HourRecord> hourRecords = new ArrayList<>();
    public static List<DayRecord> dayRecords = new ArrayList<>();
    public static List<WeekRecord> weekRecords = new ArrayList<>();
    public static List<MonthRecord> monthRecords = new ArrayList<>();

    /**
     * Has no initializer, so it is null until some code assigns it.
     */
    public static List<YearRecord> yearRecords;

    static {
        new ArrayList<>();
    }

    public static List<HourRecord> recentHours = new ArrayList<>();
    public static List<DayRecord> recentDays = new ArrayList<>();
    public static List<ActivityEvent> unsyncedEvents = new ArrayList<>();
    /**
     * The reference is final but the list contents can still change.
     */
    public static final ArrayList goalsD = new ArrayList<>();

    public static boolean batteryViewShown = false;
    public static String dailyChallengeReachedLastDate = "";
    public static String weeklyChallengeReachedLastDate = "";


    public static int watchAppLeftStat = 0;
    public static int watchAppRightStat = 1;

    public static Context getContext() {
        return context;
    }

    /**
     * Integer division drops the remainder: 21000 / 7 = 3000, while 20000 / 7 = 2857.
     */
    public static int getDailyStepsTarget() {
        return targetWeeklySteps / 7;
    }

    /**
     * Integer division as above: the default 1400 gives 200 per day.
     */
    public static int getDailyCaloriesTarget() {
        return weeklyCaloriesTarget / 7;
    }

    /**
     * Float division keeps the fraction: 21f / 7 = 3.0, and 20f / 7 ≈ 2.857.
     */
    public static float getDailyDistanceTarget() {
        return weeklyDistanceTarget / 7;
    }

    /**
     * pref and prefEdit are both set in init. One editor is reused by every setter. Each commit
     * writes all puts pending on it, including puts that were not followed by their own commit.
     */
    public static SharedPreferences pref;
    public static SharedPreferences.Editor prefEdit;

    /**
     * commit writes synchronously and blocks the calling thread until the file is written. Its
     * boolean result is ignored here and in every other setter.
     */
    public static void setColorAccent(int value) {
        colorAccent = value;
        prefEdit.putInt("ColorAccent", colorAccent);
        prefEdit.commit();
    }

    public static void setAppInstallDate(String value) {
        appInstallDate = value;
        prefEdit.putString("AppInstallDate", appInstallDate);
        prefEdit.commit();
    }

    public static void setBatteryViewShown(boolean value) {
        batteryViewShown = value;
        prefEdit.putBoolean("BatteryViewShown", batteryViewShown);
        prefEdit.commit();
    }

    public static void setCurrentHourDate(String value) {
        currentHourDate = value;
        prefEdit.putString("CurrentHourDate", currentHourDate);
        prefEdit.commit();
    }

    public static void setDailyProgress100LastShownDate(String value) {
        dailyProgress100LastShownDate = value;
        prefEdit.putString("DailyProgress100LastShownDate", dailyProgress100LastShownDate);
        prefEdit.commit();
    }

    public static void setDailyProgress50LastShownDate(String value) {
        dailyProgress50LastShownDate = value;
        prefEdit.putString("DailyProgress50LastShownDate", dailyProgress50LastShownDate);
        prefEdit.commit();
    }

    public static void setDailyProgressNotification(boolean value) {
        dailyProgressNotification = value;
        prefEdit.putBoolean("DailyProgressNotification", dailyProgressNotification);
        prefEdit.commit();
    }

    public static void setStepCounterAvailable(boolean value) {
        isStepCounterAvailable = value;
        prefEdit.putBoolean("IsStepCounterAvailable", isStepCounterAvailable);
        prefEdit.commit();
    }

    public static void setMainMetric(int value) {
        mainMetric = value;
        prefEdit.putInt("MainMetric", mainMetric);
        prefEdit.commit();
    }

    public static void setMainNotifLeftStat(int value) {
        mainNotifLeftStat = value;
        prefEdit.putInt("MainNotifLeftStat", mainNotifLeftStat);
        prefEdit.commit();
    }

    public static void setMainNotifRightStat(int value) {
        mainNotifRightStat = value;
        prefEdit.putInt("MainNotifRightStat", mainNotifRightStat);
        prefEdit.commit();
    }

    public static void setProVersion(boolean value) {
        proVersion = value;
        prefEdit.putBoolean("ProVersion", proVersion);
        prefEdit.commit();
    }

    public static void setShowOnboarding(boolean value) {
        showOnboarding = value;
        prefEdit.putBoolean("ShowOnboarding", showOnboarding);
        prefEdit.commit();
    }

    public static void setTargetReachedAnimLastShownDate(String value) {
        targetReachedAnimLastShownDate = value;
        prefEdit.putString("TargetReachedAnimLastShownDate", targetReachedAnimLastShownDate);
        prefEdit.commit();
    }

    public static void setWeeklyOverviewLastShownDate(String value) {
        weeklyOverviewLastShownDate = value;
        prefEdit.putString("WeeklyOverviewLastShownDate", weeklyOverviewLastShownDate);
        prefEdit.commit();
    }

    public static void setWeeklyOverviewNotification(boolean value) {
        weeklyOverviewNotification = value;
        prefEdit.putBoolean("WeeklyOverviewNotification", weeklyOverviewNotification);
        prefEdit.commit();
    }

    public static void setTodayWidgetLeftStat(int value) {
        todayWidgetLeftStat = value;
        prefEdit.putInt("TodayWidgetLeftStat", todayWidgetLeftStat);
        prefEdit.commit();
    }

    public static void setTodayWidgetRightStat(int value) {
        todayWidgetRightStat = value;
        prefEdit.putInt("TodayWidgetRightStat", todayWidgetRightStat);
        prefEdit.commit();
    }

    public static void setTodayWidgetTransLevel(int value) {
        todayWidgetTransLevel = value;
        prefEdit.putInt("TodayWidgetTransLevel", todayWidgetTransLevel);
        prefEdit.commit();
    }

    /**
     * The order matters here. The date defaults must be built before the preferences are read,
     * because they serve as the fallbacks. pref and prefEdit must be assigned before the first
     * setter call at the AppInstallDate step.
     */
    public static void init(Context context0) {
        context = context0;

        LocalDateTime epoch = LocalDateTime.of(1970, 1, 1, 0, 0);
        DecimalFormat zeroDigit = new DecimalFormat("00");

        // DecimalFormat "00" pads to two digits, so the epoch gives 1970 + "-01" + "-01" + " 00" +
        // ":00", which is "1970-01-01 00:00". Only the hour is taken from the time; the minutes
        // are always the literal ":00".
        String oldDate = epoch.getYear() + "-" + zeroDigit.format(epoch.getMonthValue()) + "-" + zeroDigit.format(epoch.getDayOfMonth()) + " " + zeroDigit.format(epoch.getHour()) + ":00";
        // A chained assignment gives all four last-shown dates the same string.
        dailyProgress50LastShownDate = dailyProgress100LastShownDate = weeklyOverviewLastShownDate = targetReachedAnimLastShownDate = oldDate;

        // Same file as the default shared preferences
        Context applicationContext = context.getApplicationContext();
        // Mode 0 is private mode, so only this app can read the file.
        pref = applicationContext.getSharedPreferences(applicationContext.getPackageName() + "_preferences", 0);
        prefEdit = pref.edit();

        // When the stored string is null, String.valueOf turns it into the text "null" instead of
        // passing null to the setter.
        setAppInstallDate(String.valueOf(pref.getString("AppInstallDate", appInstallDate)));

        // The counter is read and written back unchanged; nothing here increments it. Its put has
        // no commit of its own and is saved by the commit after ShowOnboarding.
        appLaunchCounter = pref.getInt("AppLaunchCounter", appLaunchCounter);
        prefEdit.putInt("AppLaunchCounter", appLaunchCounter);

        setProVersion(pref.getBoolean("ProVersion", proVersion));
        // Recomputed on every init from substrings of the build fingerprint and never stored.
        isEmulator = Build.FINGERPRINT.contains("vbox") || Build.FINGERPRINT.contains("generic") || Build.FINGERPRINT.contains("vsemu");
        // showOnboarding is loaded without its setter, but the effect is the same: put and commit.
        showOnboarding = pref.getBoolean("ShowOnboarding", showOnboarding);
        prefEdit.putBoolean("ShowOnboarding", showOnboarding);
        prefEdit.commit();

        setStepCounterAvailable(pref.getBoolean("IsStepCounterAvailable", isStepCounterAvailable));

        setMainMetric(pref.getInt("MainMetric", mainMetric));

        // Changing any of these three weekly targets changes the matching daily getter result at
        // its next call.
        targetWeeklySteps = pref.getInt("TargetWeeklySteps", targetWeeklySteps);
        prefEdit.putInt("TargetWeeklySteps", targetWeeklySteps);
        prefEdit.commit();

        weeklyCaloriesTarget = pref.getInt("WeeklyCaloriesTarget", weeklyCaloriesTarget);
        prefEdit.putInt("WeeklyCaloriesTarget", weeklyCaloriesTarget);
        prefEdit.commit();

        weeklyDistanceTarget = pref.getFloat("WeeklyDistanceTarget", weeklyDistanceTarget);
        prefEdit.putFloat("WeeklyDistanceTarget", weeklyDistanceTarget);
        prefEdit.commit();

        setColorAccent(pref.getInt("ColorAccent", colorAccent));

        metricSystem = pref.getBoolean("MetricSystem", metricSystem);
        prefEdit.putBoolean("MetricSystem", metricSystem);
        prefEdit.commit();

        // Follows the system setting.
        is24HourFormat = DateFormat.is24HourFormat(context.getApplicationContext());

        // The accelerometer flag and its sensitivity are read here and written back so that the
        // keys exist, but no setter exists for them in this class.
        useAccelerometer = pref.getBoolean("UseAccelerometer", useAccelerometer);
        prefEdit.putBoolean("UseAccelerometer", useAccelerometer);
        prefEdit.commit();

        accelerometerSensitivity = pref.getInt("AccelerometerSensitivity", accelerometerSensitivity);
        prefEdit.putInt("AccelerometerSensitivity", accelerometerSensitivity);
        prefEdit.commit();

        userSex = pref.getInt("UserSex", userSex);
        prefEdit.putInt("UserSex", userSex);
        prefEdit.commit();

        // The stored keys are "Height" and "Weight", not the field names. Renaming a key would
        // drop an existing user's saved value back to the default.
        userHeight = pref.getFloat("Height", userHeight);
        prefEdit.putFloat("Height", userHeight);
        prefEdit.commit();

        userWeight = pref.getFloat("Weight", userWeight);
        prefEdit.putFloat("Weight", userWeight);
        prefEdit.commit();

        userStepLength = pref.getFloat("UserStepLength", userStepLength);
        prefEdit.putFloat("UserStepLength", userStepLength);
        prefEdit.commit();

        appIconBadge = pref.getBoolean("AppIconBadge", appIconBadge);
        prefEdit.putBoolean("AppIconBadge", appIconBadge);
        prefEdit.commit();

        appNotifications = pref.getBoolean("AppNotifications", appNotifications);
        prefEdit.putBoolean("AppNotifications", appNotifications);
        prefEdit.commit();

        // The notification toggles and the last-shown dates go through their setters, which commit
        // each value one at a time.
        setDailyProgressNotification(pref.getBoolean("DailyProgressNotification", dailyProgressNotification));

        setDailyProgress50LastShownDate(String.valueOf(pref.getString("DailyProgress50LastShownDate", dailyProgress50LastShownDate)));

        setDailyProgress100LastShownDate(String.valueOf(pref.getString("DailyProgress100LastShownDate", dailyProgress100LastShownDate)));

        setWeeklyOverviewNotification(pref.getBoolean("WeeklyOverviewNotification", weeklyOverviewNotification));

        setWeeklyOverviewLastShownDate(String.valueOf(pref.getString("WeeklyOverviewLastShownDate", weeklyOverviewLastShownDate)));

        setTargetReachedAnimLastShownDate(String.valueOf(pref.getString("TargetReachedAnimLastShownDate", targetReachedAnimLastShownDate)));

        // These two challenge dates have no setter here and default to the empty string rather
        // than the epoch timestamp, so a missing key loads as "".
        dailyChallengeReachedLastDate = String.valueOf(pref.getString("DailyChallengeReachedLastDate", dailyChallengeReachedLastDate));
        prefEdit.putString("DailyChallengeReachedLastDate", dailyChallengeReachedLastDate);
        prefEdit.commit();

        weeklyChallengeReachedLastDate = String.valueOf(pref.getString("WeeklyChallengeReachedLastDate", weeklyChallengeReachedLastDate));
        prefEdit.putString("WeeklyChallengeReachedLastDate", weeklyChallengeReachedLastDate);
        prefEdit.commit();

        // The current-hour step count and active time are restored from storage, so an hour in
        // progress resumes with its earlier totals.
        currentHourStepsCount = pref.getInt("CurrentHourStepsCount", currentHourStepsCount);
        prefEdit.putInt("CurrentHourStepsCount", currentHourStepsCount);
        prefEdit.commit();

        currentHourActiveTime = pref.getFloat("CurrentHourActiveTime", currentHourActiveTime);
        prefEdit.putFloat("CurrentHourActiveTime", currentHourActiveTime);
        prefEdit.commit();

        setCurrentHourDate(String.valueOf(pref.getString("CurrentHourDate", currentHourDate)));

        // appTheme, the widget theme and the notification theme keys are loaded directly. Only the
        // left/right stat and transparency values use setters.
        appTheme = pref.getInt("AppTheme", appTheme);
        prefEdit.putInt("AppTheme", appTheme);
        prefEdit.commit();

        todayWidgetTheme = pref.getInt("TodayWidgetTheme", todayWidgetTheme);
        prefEdit.putInt("TodayWidgetTheme", todayWidgetTheme);
        prefEdit.commit();

        setTodayWidgetLeftStat(pref.getInt("TodayWidgetLeftStat", todayWidgetLeftStat));

        setTodayWidgetRightStat(pref.getInt("TodayWidgetRightStat", todayWidgetRightStat));

        setTodayWidgetTransLevel(pref.getInt("TodayWidgetTransLevel", todayWidgetTransLevel));

        mainNotifTheme = pref.getInt("MainNotifTheme", mainNotifTheme);
        prefEdit.putInt("MainNotifTheme", mainNotifTheme);
        prefEdit.commit();

        mainNotifSystemTheme = pref.getBoolean("MainNotifSystemTheme", mainNotifSystemTheme);
        prefEdit.putBoolean("MainNotifSystemTheme", mainNotifSystemTheme);
        prefEdit.commit();

        mainNotifTextOnly = pref.getBoolean("MainNotifTextOnly", mainNotifTextOnly);
        prefEdit.putBoolean("MainNotifTextOnly", mainNotifTextOnly);
        prefEdit.commit();

        setMainNotifLeftStat(pref.getInt("MainNotifLeftStat", mainNotifLeftStat));

        setMainNotifRightStat(pref.getInt("MainNotifRightStat", mainNotifRightStat));

        // The key string "AnimationSlashScreen" must stay exactly as stored, or earlier saved
        // values will no longer be found.
        animationSlashScreen = pref.getBoolean("AnimationSlashScreen", animationSlashScreen);
        prefEdit.putBoolean("AnimationSlashScreen", animationSlashScreen);
        prefEdit.commit();

        animationTargetReached = pref.getBoolean("AnimationTargetReached", animationTargetReached);
        prefEdit.putBoolean("AnimationTargetReached", animationTargetReached);
        prefEdit.commit();

        // Goes through its setter, which commits on its own.
        setBatteryViewShown(pref.getBoolean("BatteryViewShown", batteryViewShown));

        // The watch stat slots default to 0 and 1, like the widget and notification stat pairs.
        watchAppLeftStat = pref.getInt("WatchAppLeftStat", watchAppLeftStat);
        prefEdit.putInt("WatchAppLeftStat", watchAppLeftStat);
        prefEdit.commit();

        watchAppRightStat = pref.getInt("WatchAppRightStat", watchAppRightStat);
        prefEdit.putInt("WatchAppRightStat", watchAppRightStat);
        prefEdit.commit();

        // Force the system notification theme where it is required
        if (AppUtils.requiresSystemNotifTheme() && !mainNotifSystemTheme) {
            // Runs after the stored value was loaded. Whenever requiresSystemNotifTheme returns
            // true, a stored false is replaced and saved as true at every init, so the user cannot
            // keep it off on such devices.
            mainNotifSystemTheme = true;
            prefEdit.putBoolean("MainNotifSystemTheme", mainNotifSystemTheme);
            prefEdit.commit();
        }
    }
}
