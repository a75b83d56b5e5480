package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import app.billing2.AppPrefs;

import com.seldara.ActivityTracker.R;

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

    // Day screen: fonts, colours, numbers, metric order and sprite sheets.

    /** The accent colours the user picks from, by AppPrefs.colorAccent. */
    private static final int[] ACCENT_COLORS = {
            Color.rgb(229, 57, 53), Color.rgb(251, 140, 0), Color.rgb(253, 216, 53),
            Color.rgb(3, 155, 229), Color.rgb(67, 160, 71), Color.rgb(142, 36, 170),
            Color.rgb(216, 27, 96), Color.rgb(0, 137, 123)};

    /** The app's font. */
    public static Typeface loadTypeface(Context context) {
        return ResourcesCompat.getFont(context, R.font.app_font);
    }

    public static int accentColor(int index) {
        return ACCENT_COLORS[index];
    }

    /** The value with the given decimals and the locale's digit grouping, 12345.6 as "12,346". */
    public static String formatNumber(float value, int decimals) {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMinimumFractionDigits(decimals);
        format.setMaximumFractionDigits(decimals);
        return format.format(value);
    }

    /** The hour on a 12-hour clock: 0 is "12 AM", 9 is "9 AM" and 15 is "3 PM". */
    public static String formatHour(int hour) {
        return (hour % 12 == 0 ? 12 : hour % 12) + (hour < 12 ? " AM" : " PM");
    }

    /**
     * Puts the entry of the main metric (0 steps, 1 calories, 2 distance) first by swapping it
     * with entry 0; lists in metric order then keep their entries paired.
     */
    public static void applyMetric(List<?> list, int mainMetric) {
        Collections.swap(list, 0, mainMetric);
    }

    /** Greys out a button while it is disabled. */
    public static void updateButtonState(View button) {
        button.setAlpha(button.isEnabled() ? 1.0f : 0.3f);
    }

    /**
     * The icon sheet: a grid of 30 dp cells at max(round(density), 2) px per dp (buttons, arrows,
     * share). Decode with inScaled = false.
     */
    public static Bitmap loadIconSheet(Context context, BitmapFactory.Options options) {
        return loadSheet(context, R.drawable.icon_sheet, options, sheetScale(context));
    }

    /**
     * The metric icons in a row of 35 dp cells: steps, calories, distance, active time; at 4 px
     * per dp when large, else at max(round(density), 2).
     */
    public static Bitmap loadMetricIcons(Context context, BitmapFactory.Options options, boolean large) {
        return loadSheet(context, R.drawable.metric_icons, options, large ? 4 : sheetScale(context));
    }

    private static int sheetScale(Context context) {
        return Math.max(Math.round(context.getResources().getDisplayMetrics().density), 2);
    }

    /** The sheets are drawn at 2 px per dp and scaled up for denser screens. */
    private static Bitmap loadSheet(Context context, int id, BitmapFactory.Options options, int scale) {
        Bitmap sheet = BitmapFactory.decodeResource(context.getResources(), id, options);
        if (scale == 2) {
            return sheet;
        }
        return Bitmap.createScaledBitmap(sheet, sheet.getWidth() * scale / 2, sheet.getHeight() * scale / 2, true);
    }
}
