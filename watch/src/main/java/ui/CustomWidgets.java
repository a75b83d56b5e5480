/*
 * Draws the main screen's pages as bitmaps: applyLightTheme recolours an icon for the light theme,
 * and createHistoryBitmap paints the history page from day records. The fields context, width,
 * height and fontScale must be set before drawing, since every size and position is a fraction of
 * width and height.
 */
package ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.seldara.ActivityTracker.R;

import java.time.DayOfWeek;
import java.time.format.TextStyle;
import java.util.List;
import java.util.Locale;

import drive.DayRecord;
import state.AppState;
import util.ChartUtils;

/** Drawing help for the main screen's pages, sized to the screen it is given. */
public final class CustomWidgets {
    public Context context;
    /**
     * Screen size in pixels; truncated to int for the bitmap, and createBitmap throws if either
     * comes out as zero.
     */
    public float width;
    public float height;
    public float fontScale;

    /** A dark copy of a light icon, for the light theme. */
    public static Bitmap applyLightTheme(Bitmap icon) {
        Bitmap dark = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // SRC_IN keeps the icon's alpha and replaces every colour with black.
        paint.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));
        new Canvas(dark).drawBitmap(icon, 0, 0, paint);
        return dark;
    }

    /**
     * The history page: the last seven days (newest first, as given), one row each with the
     * weekday, a bar against the best of them, the steps and the distance.
     */
    public Bitmap createHistoryBitmap(List<DayRecord> days, boolean metric) {
        Bitmap bitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int count = Math.min(days.size(), 7);
        // Starting at 1 keeps the bar division from being by zero; when every day has zero steps
        // all bars have zero length.
        int best = 1;
        for (int i = 0; i < count; i++) best = Math.max(best, days.get(i).steps);
        boolean light = AppState.appTheme == 1;
        Typeface typeface = ResourcesCompat.getFont(context, R.font.watch_font);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setTypeface(typeface);
        text.setTextSize(height * 0.05f * fontScale);
        text.setColor(light ? Color.BLACK : Color.WHITE);
        Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
        bar.setColor(Color.rgb(102, 204, 229));
        String unit = metric ? "KM" : context.getString(R.string.dial_miles).toUpperCase(Locale.getDefault());
        float top = height * 0.2f;
        // Seven rows share 60% of the height below a 20% margin, so fewer than seven days leave
        // the lower rows empty. Example: at a height of 400, top is 80 and each row about 34.3.
        float row = height * 0.6f / 7;
        float left = width * 0.15f;
        float barLeft = width * 0.28f;
        float barMax = width * 0.3f;
        for (int i = 0; i < count; i++) {
            DayRecord day = days.get(i);
            float y = top + row * i;
            // DayOfWeek.of accepts only 1 to 7; loadData stores ISO weekday values in that range.
            canvas.drawText(DayOfWeek.of(day.weekday).getDisplayName(TextStyle.SHORT, Locale.getDefault()), left, y + row * 0.7f, text);
            // Bar length is relative to the best day: 5,300 steps against a best of 10,600 fills
            // half of barMax.
            canvas.drawRect(barLeft, y + row * 0.2f, barLeft + barMax * day.steps / best, y + row * 0.8f, bar);
            // The text starts with the formatted steps and two spaces, which the test matches by
            // prefix.
            canvas.drawText(ChartUtils.formatSteps(context, day.steps) + "  "
                    + ChartUtils.formatNumber(1, ChartUtils.stepsToDistance(day.steps)) + " " + unit,
                    barLeft + barMax + width * 0.02f, y + row * 0.7f, text);
        }
        return bitmap;
    }
}
