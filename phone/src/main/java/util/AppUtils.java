package util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;

import app.billing2.AppPrefs;

import java.time.chrono.IsoChronology;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.FormatStyle;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;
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

    // Charts of the Trends tab and the details screen

    /** The accent colours the user picks from, by AppPrefs.colorAccent. */
    private static final int[] ACCENT_COLORS = {
            Color.rgb(241, 72, 63), Color.rgb(255, 152, 0), Color.rgb(255, 182, 1),
            Color.rgb(16, 123, 229), Color.rgb(76, 175, 80), Color.rgb(156, 39, 176),
            Color.rgb(0, 188, 212), Color.rgb(233, 30, 99)};

    public static int resolveColor(int accentIndex) {
        return ACCENT_COLORS[accentIndex];
    }

    /** The app names no font file of its own, so its text uses the system's default face. */
    public static Typeface loadTypeface(Context context) {
        return Typeface.DEFAULT;
    }

    /** The value in the user's locale, grouped, with at most the given number of decimals. */
    public static String formatNumber(float value, int decimals) {
        NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
        format.setMaximumFractionDigits(decimals);
        return format.format(value);
    }

    /**
     * Reorders a per-metric list (steps, calories, distance, then time and any further entries) in
     * place so that the main metric comes first: the first three entries are rotated left by
     * mainMetric, the others keep their places.
     */
    public static void applyMetric(List list, int mainMetric) {
        Collections.rotate(list.subList(0, Math.min(3, list.size())), -mainMetric);
    }
}
