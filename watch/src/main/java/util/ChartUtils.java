package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.seldara.ActivityTracker.R;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import state.AppState;

/** The watch's helpers: logging, the step conversions and the number formats of its screens. */
public final class ChartUtils {
    private ChartUtils() {
    }

    public static void log(String message) {
        Log.d("ActivityTracker", message);
    }

    /** Logs the name of the method that calls it. */
    public static void debugTrace() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        log(stack.length > 1 ? stack[1].getClassName() + "." + stack[1].getMethodName() : "?");
    }

    /**
     * Minutes of activity for steps taken over the given minutes: the elapsed time, but no more
     * than a second a step, so a long pause before a few steps does not count as walking.
     */
    public static float calculateActiveTime(int steps, float minutes) {
        return Math.min(minutes, steps / 60.0f);
    }

    /** Step length in metres: the user's own, else from height and sex. */
    private static float stepLength() {
        if (AppState.userStepLength > 0) return AppState.userStepLength / 100.0f;
        return AppState.height * (AppState.userSex == 1 ? 0.415f : 0.413f) / 100.0f;
    }

    /** Kilometres, or miles when the metric system is off. */
    public static float stepsToDistance(int steps) {
        float km = steps * stepLength() / 1000.0f;
        return AppState.metricSystem ? km : km / 1.609344f;
    }

    /** Kilocalories: 0.0005 a step and kilogram of body weight (0.04 a step at 80 kg). */
    public static float stepsToCalories(int steps) {
        return steps * AppState.weight * 0.0005f;
    }

    /** Moves the main metric's entry to the front; the others follow in their order. */
    public static void rotate(List<?> list, int mainMetric) {
        if (mainMetric < list.size()) Collections.rotate(list, -mainMetric);
    }

    public static String formatNumber(int decimals, float value) {
        NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
        format.setMinimumFractionDigits(decimals);
        format.setMaximumFractionDigits(decimals);
        return format.format(value);
    }

    public static String formatSteps(Context context, int steps) {
        return NumberFormat.getIntegerInstance(context.getResources().getConfiguration().getLocales().get(0)).format(steps);
    }

    public static String formatCalories(Context context, int calories) {
        return formatSteps(context, calories);
    }

    /** The metric icons side by side: steps, calories, distance, minutes. */
    public static Bitmap loadIconSheet(Context context, BitmapFactory.Options options) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_icons, options);
    }
}
