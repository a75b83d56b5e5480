package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;

import app.billing2.AppPrefs;

import com.seldara.ActivityTracker.R;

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

    // Main screen and its dialogs: bold text, the rating stars.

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
}
