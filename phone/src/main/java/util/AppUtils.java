package util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;

import app.billing2.AppPrefs;

import com.seldara.ActivityTracker.R;

import kotlin.jvm.functions.Function0;

import java.time.chrono.IsoChronology;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.FormatStyle;
import java.util.Locale;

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
        return AppPrefs.userHeight * (AppPrefs.userSex == 0 ? 0.415f : 0.413f);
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

    /**
     * From Android 12 on, the system draws the frame of custom notifications, so the app's own
     * notification themes no longer apply.
     */
    public static boolean requiresSystemNotifTheme() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    // Onboarding and tutorial (issue 10): versions, icon sheets, typeface, accent colour, prompts.

    /** Android 10 (Q) or newer: activity recognition is a platform runtime permission. */
    public static boolean isQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** Android 13 or newer: posting notifications is a runtime permission. */
    public static boolean isAndroid13OrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * The icon sheet: a grid of 30 dp cells at max(round(density), 2) px per dp (row 0: cell 2
     * back, 6 close, 7 tick). Decode with inScaled = false.
     */
    public static Bitmap loadIconSheet(Context context, BitmapFactory.Options options) {
        Bitmap sheet = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_sheet, options);
        int scale = Math.max(Math.round(context.getResources().getDisplayMetrics().density), 2);
        if (scale == 2) {
            return sheet;
        }
        return Bitmap.createScaledBitmap(sheet, sheet.getWidth() * scale / 2, sheet.getHeight() * scale / 2, true);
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

    /** The app's text face. */
    public static Typeface loadTypeface(Context context) {
        return Typeface.SANS_SERIF;
    }

    /** Loads the app's typefaces before a screen sets them. */
    public static void initFonts(Context context) {
        loadTypeface(context);
    }

    /** The accent colours the settings offer, by AppPrefs.colorAccent. */
    private static final int[] ACCENT_COLORS = {
            Color.rgb(244, 67, 54), Color.rgb(255, 152, 0), Color.rgb(255, 235, 59), Color.rgb(76, 175, 80),
            Color.rgb(0, 188, 212), Color.rgb(33, 150, 243), Color.rgb(156, 39, 176), Color.rgb(233, 30, 99)};

    public static int colorFor(int index) {
        return ACCENT_COLORS[Math.floorMod(index, ACCENT_COLORS.length)];
    }

    /** Runs a task that asks for a permission on the activity's UI thread. */
    public static void runPermissionTask(Activity activity, Function0 task) {
        activity.runOnUiThread(task::invoke);
    }
}
