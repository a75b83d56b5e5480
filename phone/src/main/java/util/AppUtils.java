package util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import app.billing2.AppPrefs;
import app.billing2.BatteryOptimizationAction;
import app.ui2.AlertDialog2;
import com.seldara.ActivityTracker.R;
import storage.ActivityHost;

import java.io.File;

import kotlin.jvm.functions.Function0;

import java.text.NumberFormat;

import java.time.chrono.IsoChronology;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.FormatStyle;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.functions.Function0;

/**
 * The app's shared helpers: logging, unit conversion from steps and locale checks.
 */
public final class AppUtils {

    public static final String TAG = "ActivityTracker";

    private AppUtils() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logWarning(String message) {
        Log.w(TAG, message);
    }

    /** Logs the class and method that called it. */
    public static void logMethodEntry() {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        log(caller.getClassName() + "." + caller.getMethodName());
    }

    /** Rounds half up to the given number of decimals. */
    public static float round(float value, int decimals) {
        float factor = (float) Math.pow(10, decimals);
        return Math.round(value * factor) / factor;
    }

    /**
     * Step length in centimetres: the user's own, or else derived from the height (41.5% of it for
     * men, 41.3% for women).
     */
    private static float stepLength() {
        if (AppPrefs.userStepLength > 0) {
            return AppPrefs.userStepLength;
        }
        return AppPrefs.userHeight * (AppPrefs.userSex == 1 ? 0.415f : 0.413f);
    }

    /** Distance walked in kilometres, or in miles when the metric system is off. */
    public static float stepsToDistance(int steps) {
        float km = steps * stepLength() / 100000f;
        return AppPrefs.metricSystem ? km : km / 1.609344f;
    }

    /** Calories burnt walking: 0.78 kcal per kilogram of body weight and kilometre. */
    public static float stepsToCalories(int steps) {
        return steps * stepLength() / 100000f * AppPrefs.userWeight * 0.78f;
    }

    /** True when the locale's short date puts the day before the month (4/3 for 4 March). */
    public static boolean isDayFirst() {
        String pattern = DateTimeFormatterBuilder.getLocalizedDateTimePattern(FormatStyle.SHORT, null,
                IsoChronology.INSTANCE, Locale.getDefault());
        return pattern.indexOf('d') < pattern.indexOf('M');
    }

    // ---- step counting and its notification (MotionService, ActivityNotifier) ----

    /**
     * Minutes spent walking, for steps taken over the given minutes: the minutes themselves, but no
     * more than one for each 60 steps (the slowest walking pace), so a pause between two readings
     * is not counted as walking.
     */
    public static float activeTime(float minutes, int steps) {
        return Math.min(minutes, steps / 60f);
    }

    /**
     * Puts the main metric's entry (0 steps, 1 calories, 2 distance) first by swapping it with entry
     * 0, so lists in metric order stay paired. A metric the list does not hold leaves it as it is.
     */
    public static void applyMetric(List<?> list, int mainMetric) {
        if (mainMetric < list.size()) {
            Collections.swap(list, 0, mainMetric);
        }
    }

    /** The value with the locale's grouping and at most the given number of decimals. */
    public static String formatNumber(float value, int decimals) {
        NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
        format.setMaximumFractionDigits(decimals);
        return format.format(value);
    }

    /** Custom notifications get the large layout where the system leaves them the full height. */
    public static boolean isLargeLayout() {
        return !requiresSystemNotifTheme();
    }

    /**
     * The metric icons (steps, calories, distance, active time) in a row of 35 dp cells, at 4 px per
     * dp when large, else at the density rounded, at least 2. The sheet is drawn at 2 px per dp;
     * decode it with inScaled = false.
     */
    public static Bitmap loadMetricIcons(Context context, BitmapFactory.Options options, boolean large) {
        int scale = large ? 4 : Math.max((int) Math.rint(context.getResources().getDisplayMetrics().density), 2);
        Bitmap sheet = BitmapFactory.decodeResource(context.getResources(), R.drawable.metric_icons, options);
        return scale == 2 ? sheet
                : Bitmap.createScaledBitmap(sheet, sheet.getWidth() * scale / 2, sheet.getHeight() * scale / 2, true);
    }

    /**
     * From Android 12 on, the system draws the frame of custom notifications, so the app's own
     * notification themes no longer apply.
     */
    public static boolean requiresSystemNotifTheme() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    // Settings

    /** The accent colours the settings offer, by AppPrefs.colorAccent. */
    private static final int[] ACCENT_COLORS = {
            Color.rgb(244, 67, 54), Color.rgb(255, 152, 0), Color.rgb(255, 235, 59), Color.rgb(76, 175, 80),
            Color.rgb(0, 188, 212), Color.rgb(33, 150, 243), Color.rgb(156, 39, 176), Color.rgb(233, 30, 99)};

    public static int colorFor(int index) {
        return ACCENT_COLORS[Math.floorMod(index, ACCENT_COLORS.length)];
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static float boolToFloat(boolean value) {
        return value ? 1f : 0f;
    }

    public static boolean isQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** The app's text face. */
    public static Typeface loadTypeface(Context context) {
        return ResourcesCompat.getFont(context, R.font.app_font);
    }

    /** The settings icon sheet: 8 columns of square icons. */
    public static Bitmap loadIconsBitmap(Activity activity, BitmapFactory.Options options) {
        return BitmapFactory.decodeResource(activity.getResources(), R.drawable.settings_icons, options);
    }

    /**
     * Deletes every record: the hours, the events waiting for the watch, the current hour's count
     * and the data file. The settings stay. It ends the data store's busy state that the reset
     * began.
     */
    public static void resetAll() {
        ActivityHost host = new ActivityHost(AppPrefs.context);
        synchronized (AppPrefs.lock) {
            AppPrefs.hourRecords.clear();
            AppPrefs.recentHours.clear();
            AppPrefs.unsyncedEvents.clear();
            AppPrefs.currentHourStepsCount = 0;
            AppPrefs.currentHourActiveTime = 0;
            AppPrefs.todaySteps = 0;
            AppPrefs.todayActiveTime = 0;
            AppPrefs.prefEdit.putInt("CurrentHourStepsCount", 0);
            AppPrefs.prefEdit.putFloat("CurrentHourActiveTime", 0);
            AppPrefs.prefEdit.commit();
            new File(host.path).delete();
        }
        host.setBusy(false);
    }

    /** Rolls the last seven days up again after the data was replaced. */
    public static void refresh() {
        drive.ActivityStatistics.aggregate(true);
    }

    /**
     * The prompt to let the step counter run in the background: Allow asks the system to exempt
     * the app from battery optimisation, Settings opens the system's list; each then runs its
     * action. Later runs onClose. defaults is the Kotlin default-argument mask the callers were
     * compiled with; nothing reads it.
     */
    public static void showImportDialog(Activity activity, Function0 onAccept, Function0 onSecond,
            Function0 onClose, int defaults) {
        AlertDialog2 dialog = new AlertDialog2(activity, activity.getString(R.string.battery_prompt_title),
                activity.getString(R.string.battery_prompt_msg));
        dialog.addButton(activity.getString(R.string.battery_prompt_allow), new BatteryOptimizationAction(activity, onAccept, 1));
        dialog.addButton(activity.getString(R.string.battery_prompt_settings), new BatteryOptimizationAction(activity, onSecond, 2));
        dialog.addButton(activity.getString(R.string.later), onClose);
        dialog.show();
    }

    // Main screen and its dialogs: bold text, the rating stars, permissions, the sensors' settings.

    /** Tells why the app asks for a permission; the dialog's button then runs the request. */
    public static void showPermissionExplanation(Activity activity, Function0 request) {
        AlertDialog2 dialog = new AlertDialog2(activity, activity.getString(R.string.permission_explanation_title),
                activity.getString(R.string.permission_explanation_msg));
        dialog.addButton(activity.getString(R.string.permission_explanation_button), request);
        dialog.show();
    }

    /** Reads the step sensors' settings again, before the service registers its sensors anew. */
    public static void reloadSensorSettings() {
        AppPrefs.useAccelerometer = AppPrefs.pref.getBoolean("UseAccelerometer", AppPrefs.useAccelerometer);
        AppPrefs.accelerometerSensitivity = AppPrefs.pref.getInt("AccelerometerSensitivity", AppPrefs.accelerometerSensitivity);
    }

    /** The bold face of the app's text (titles, figures). */
    public static Typeface boldTypeface(Context context) {
        return Typeface.create("sans-serif", Typeface.BOLD);
    }

    /**
     * The rating stars: a grid of cells of 30 x (rounded density) pixels, the empty star in column
     * 5 and the filled one in column 6 of row 6.
     */
    public static Bitmap loadStarsBitmap(Context context, BitmapFactory.Options options) {
        Bitmap sheet = BitmapFactory.decodeResource(context.getResources(), R.drawable.rating_stars, options);
        int scale = Math.max(1, (int) Math.rint(context.getResources().getDisplayMetrics().density));
        return Bitmap.createScaledBitmap(sheet, sheet.getWidth() * scale, sheet.getHeight() * scale, true);
    }

    // Day screen: hour labels, the navigation buttons' look, the icon sheet.

    /** The hour on a 12-hour clock: 0 is "12 AM", 9 is "9 AM" and 15 is "3 PM". */
    public static String formatHour(int hour) {
        return (hour % 12 == 0 ? 12 : hour % 12) + (hour < 12 ? " AM" : " PM");
    }

    /** Greys out a button while it is disabled. */
    public static void updateButtonState(View button) {
        button.setAlpha(button.isEnabled() ? 1.0f : 0.3f);
    }

    /**
     * The icon sheet (buttons, arrows, share): a grid of 30 dp cells at the density rounded, at
     * least 2 px per dp. The sheet is drawn at 2 px per dp; decode it with inScaled = false.
     */
    public static Bitmap loadIconSheet(Context context, BitmapFactory.Options options) {
        int scale = Math.max((int) Math.rint(context.getResources().getDisplayMetrics().density), 2);
        Bitmap sheet = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_sheet, options);
        return scale == 2 ? sheet
                : Bitmap.createScaledBitmap(sheet, sheet.getWidth() * scale / 2, sheet.getHeight() * scale / 2, true);
    }

    // Onboarding and tutorial: benefit pictures, fonts, permission prompts.

    /** Android 13 or newer: posting notifications is a runtime permission. */
    public static boolean isAndroid13OrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /** The pictures of the app's benefits, square, cut from one row. */
    public static Bitmap[] loadBenefitIcons(Context context, BitmapFactory.Options options) {
        Bitmap sheet = BitmapFactory.decodeResource(context.getResources(), R.drawable.benefit_icons, options);
        int size = sheet.getHeight();
        Bitmap[] icons = new Bitmap[sheet.getWidth() / size];
        for (int i = 0; i < icons.length; i++) {
            icons[i] = Bitmap.createBitmap(sheet, i * size, 0, size, size);
        }
        return icons;
    }

    /** Loads the app's typefaces before a screen sets them. */
    public static void initFonts(Context context) {
        loadTypeface(context);
    }

    /** Runs a task that asks for a permission on the activity's UI thread. */
    public static void runPermissionTask(Activity activity, Function0 task) {
        activity.runOnUiThread(task::invoke);
    }

    // Widgets and the share image

    /** Logs an hour the widget charts found (the best hour of steps or floors). */
    public static void logHour(int hour) {
        log("hour " + hour);
    }

    /** The value, kept within min and max. */
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Where the share image goes: from Android 10 on a folder of the shared Pictures (MediaStore's
     * relative path), before that the app's own pictures folder.
     */
    public static String getSharePath(Context context) {
        return isQOrLater() ? Environment.DIRECTORY_PICTURES + "/ActivityTracker"
                : context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
    }

    /** ImageDecoder, which reads a picked photo, came with Android 9. */
    public static boolean supportsImageDecoder() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
}
