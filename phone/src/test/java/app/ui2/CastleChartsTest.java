/*
 * Exercises the scrolling castle bar chart under Robolectric. records fills the shared static
 * AppPrefs step data with one record per day and aggregates it; show lays a CastleScrollView out,
 * 400 px tall, in a fresh activity; drawnTexts draws its chart onto a recording canvas and reads
 * back every text drawn. Because the data lives in static fields, records must run before show,
 * and each test sets its own days. The other chart tests reuse records and drawnTexts.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.billing2.AppPrefs;
import app.billing2.Period;
import drive.ActivityStatistics;
import drive.HourRecord;

import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.IntUnaryOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class CastleChartsTest {

    /** One hour of steps a day, from today back over the given number of days, rolled up. */
    static void records(int days, IntUnaryOperator stepsOnDay) {
        // Index 0 is today, so stepsOnDay(i) gives the steps of the day i days back; each day
        // holds one record at hour 0 with 30 active minutes, and its week number follows the
        // default locale.
        List<HourRecord> hours = new ArrayList<>();
        for (int i = 0; i < days; i++) {
            LocalDate date = LocalDate.now().minusDays(i);
            hours.add(new HourRecord(stepsOnDay.applyAsInt(i), 0, 30f, 0, date.getDayOfMonth(),
                    date.getDayOfWeek().getValue(), date.get(WeekFields.of(Locale.getDefault()).weekOfWeekBasedYear()),
                    date.getMonthValue(), date.getYear()));
        }
        AppPrefs.hourRecords = hours;
        AppPrefs.mainMetric = 0;
        // Aggregation reads hourRecords and mainMetric, so both are set first; todaySteps is set
        // after it to match day 0's steps.
        ActivityStatistics.aggregate(false);
        AppPrefs.todaySteps = stepsOnDay.applyAsInt(0);
    }

    static CastleScrollView show(Period period, DisplayMode mode) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout parent = new RelativeLayout(activity);
        CastleScrollView view = new CastleScrollView(activity);
        view.setUp(period, mode, 0);
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        parent.addView(view);
        activity.setContentView(parent);
        // Idling the main looper lets the posted layout pass run, so the chart has a width before
        // a test measures or draws it.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** The texts the chart draws, read from a recording canvas. */
    static List<String> drawnTexts(CastleScrollView view) {
        CastlesBarChartView chart = view.getCustomCastles();
        // The bitmap takes the chart's laid-out size; Bitmap.createBitmap throws on a zero width
        // or height, so the view must be shown first.
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    @Test
    public void monthsScaleRoundsUpToTheNextTenThousand() {
        records(70, i -> 2400);

        CastleScrollView months = show(Period.Monthly, DisplayMode.ViewController);

        // Months of 30 or 31 days at 2400 steps hold 72,000 or 74,400 steps; the next ten thousand
        // above them is 80,000, which the scale label must read after a draw.
        drawnTexts(months);
        assertEquals("80,000", months.labelMaxScale.getText().toString());
    }

    @Test
    public void longPressHitsTheBarUnderTheFinger() {
        records(20, i -> 1000 + i);
        CastleScrollView days = show(Period.Daily, DisplayMode.ViewController);
        List<Integer> pressed = new ArrayList<>();
        days.OnCastlesLongPress = index -> { pressed.add(index); return kotlin.Unit.INSTANCE; };
        CastlesBarChartView chart = days.getCustomCastles();
        // One slot is a bar plus the gap after it, so bars sit at fixed steps counted from the
        // right end.
        float slot = chart.castleWidth + chart.castleSpacing;
        // The fourth newest bar: three slots left of the newest one at the right end.
        float x = chart.getWidth() - 3 * slot - chart.castleSpacing - chart.castleWidth / 2;

        long now = SystemClock.uptimeMillis();
        // The bar's x is in chart coordinates; subtracting the current scroll turns it into a
        // touch position on the scroll view.
        days.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x - days.getScrollX(), 100, 0));
        // No ACTION_UP is sent: idling 100 ms past the long-press timeout lets the long press fire
        // with the finger still down, reporting index 3, counted from the newest bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));

        assertEquals(List.of(3), pressed);
    }

    @Test
    public void scrollingToAnEdgeLoadsOlderOrNewerDaysUntilTheFirstOrLastRecord() {
        records(100, i -> 1000);
        CastleScrollView days = show(Period.Daily, DisplayMode.ViewController);
        CastlesBarChartView chart = days.getCustomCastles();
        StringBuilder windows = new StringBuilder();
        // Four scrolls to the left edge, then three to the right: each arrival at an edge moves
        // the 60-bar window 30 days, stopping at 60 on the old side and at 0 on the new side.
        for (int edge : new int[]{0, 0, 0, 0, 100_000, 100_000, 100_000}) {
            days.scrollTo(edge, 0);
            shadowOf(Looper.getMainLooper()).idle();
            windows.append(chart.firstCastleIndex).append('+').append(chart.visibleCastles).append(' ');
            // Scrolling back to the middle between steps makes each next scroll a fresh arrival at
            // the edge.
            days.scrollTo(chart.getWidth() / 2, 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("0+60 30+60 60+60 60+60 30+60 0+60 0+60 ", windows.toString());
    }
}
