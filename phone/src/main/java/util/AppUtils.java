package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.seldara.ActivityTracker.R;

import app.billing2.AppPrefs;

import java.time.chrono.IsoChronology;
import java.time.format.DateTimeFormatterBuilder;
import java.text.NumberFormat;
import java.time.format.FormatStyle;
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
     * Moves the main metric's entry (0 steps, 1 calories, 2 distance) to the front of a list in that
     * order, so index 0 holds the main metric. A metric the list does not hold leaves it as it is.
     */
    public static void convertToMetric(List<Float> values, int mainMetric) {
        if (mainMetric > 0 && mainMetric < values.size()) {
            values.add(0, values.remove(mainMetric));
        }
    }

    /** The value with the locale's grouping and exactly the given number of decimals. */
    public static String formatNumber(float value, int decimals) {
        NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
        format.setMinimumFractionDigits(decimals);
        format.setMaximumFractionDigits(decimals);
        return format.format(value);
    }

    /** Custom notifications get the large layout where the system leaves them the full height. */
    public static boolean isLargeLayout() {
        return !requiresSystemNotifTheme();
    }

    /**
     * The metric icons (steps, calories, distance, minutes) as a row of square cells of 35 px times
     * the density rounded, at least 2: the sheet drawn for the density (2x, 3x or 4x), scaled for
     * higher ones. largest always gives the 4x sheet, with its 140 px cells.
     */
    public static Bitmap loadSpriteSheet(Context context, BitmapFactory.Options options, boolean largest) {
        int density = Math.max((int) Math.rint(context.getResources().getDisplayMetrics().density), 2);
        if (largest) {
            density = 4;
        }
        int sheet = density == 3 ? R.drawable.metric_icons3x : density >= 4 ? R.drawable.metric_icons4x
                : R.drawable.metric_icons2x;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), sheet, options);
        if (density > 4) {
            bitmap = Bitmap.createScaledBitmap(bitmap, 35 * density * 4, 35 * density, true);
        }
        return bitmap;
    }

    /**
     * From Android 12 on, the system draws the frame of custom notifications, so the app's own
     * notification themes no longer apply.
     */
    public static boolean requiresSystemNotifTheme() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }
}
