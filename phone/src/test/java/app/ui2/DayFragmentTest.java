/*
 * Drives the day screen, DayFragment, inside a small FragmentActivity host, with records for today
 * and yesterday, and checks its labels, wheel figures, week rings and hour chart. The @Before
 * method sets the static AppPrefs data and runs aggregation before any fragment exists; show then
 * builds the host, which attaches the fragment during onCreate, and idles two seconds of
 * main-looper time. swipe feeds a down, move and up straight to the fragment's gesture detector,
 * tap sends a down and up to its onTouch handler, and both idle afterwards so tests read the
 * settled state.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.billing2.AppPrefs;

import com.seldara.ActivityTracker.Interface.CustomHours;
import com.seldara.ActivityTracker.R;

import drive.ActivityStatistics;
import drive.HourRecord;

import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ui.DayFragmentHost;

@RunWith(RobolectricTestRunner.class)
public class DayFragmentTest {

    /** Stands in for ActivityNavigation, the host of the day screen, until that is in the build. */
    public static class Host extends FragmentActivity implements DayFragmentHost {
        /**
         * Made together with the activity, so tests reach the same fragment through host.fragment.
         */
        final DayFragment fragment = new DayFragment();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            // The fragment transaction needs a container id, and a plain FrameLayout has none
            // until one is generated.
            content.setId(View.generateViewId());
            setContentView(content);
            // commitNow attaches the fragment synchronously, so its views exist as soon as setup()
            // returns.
            getSupportFragmentManager().beginTransaction().add(content.getId(), fragment).commitNow();
        }

        /**
         * Both host callbacks do nothing; the tests check only the fragment's own views and
         * AppPrefs.
         */
        @Override
        public void openDaysDetails() {
        }

        @Override
        public void refreshAds(boolean swipe, boolean animate) {
        }
    }

    /**
     * Taken once when the class loads; every record date and the "Today" and "Yesterday" checks
     * are relative to it.
     */
    private static final LocalDate TODAY = LocalDate.now();

    private static HourRecord hour(int steps, float minutes, int hour, LocalDate date) {
        // Arguments in order: steps, 0, active minutes, hour of day, then the date's day, weekday,
        // default-locale week number, month and year.
        return new HourRecord(steps, 0, minutes, hour, date.getDayOfMonth(), date.getDayOfWeek().getValue(),
                date.get(WeekFields.of(Locale.getDefault()).weekOfWeekBasedYear()), date.getMonthValue(), date.getYear());
    }

    @Before
    public void records() {
        AppPrefs.mainMetric = 0;
        AppPrefs.metricSystem = false;
        AppPrefs.targetWeeklySteps = 21000;
        AppPrefs.shownDayIndex = 0;
        // Today: 1200 steps at 9 and 2500 at 14 (25 active minutes); yesterday: 4000 steps at 10.
        AppPrefs.hourRecords = new ArrayList<>(List.of(hour(2500, 15f, 14, TODAY), hour(1200, 10f, 9, TODAY),
                hour(4000, 30f, 10, TODAY.minusDays(1))));
        // recentHours is emptied so only the three hourRecords feed the aggregation.
        AppPrefs.recentHours = new ArrayList<>();
        ActivityStatistics.aggregate(false);
        // The service's live figures for today, and the flags of a finished load.
        AppPrefs.todaySteps = 3700;
        AppPrefs.todayActiveTime = 25f;
        // Both load flags are set so the fragment renders as after a finished load.
        AppPrefs.dataLoaded = true;
        AppPrefs.allDataLoaded = true;
    }

    private static DayFragment show() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        idle();
        return host.fragment;
    }

    private static void idle() {
        // idleFor advances the clock two seconds, so delayed posts and short animations run too,
        // not just work already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Walks the view tree depth first and gathers the text of every TextView, visible or not.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static void swipe(DayFragment fragment, float dx) {
        long t = SystemClock.uptimeMillis();
        float x = 200;
        // The events bypass view dispatch and go straight to the gesture detector; a positive dx
        // moves right, which the tests read as a step one day back.
        fragment.gestureDetector.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300, 0));
        fragment.gestureDetector.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx / 2, 300, 0));
        fragment.gestureDetector.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, 300, 0));
        idle();
    }

    private static void tap(DayFragment fragment, View view) {
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart, given to the fragment's own touch handler as
        // a tap on the given view.
        fragment.onTouch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        fragment.onTouch(view, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        idle();
    }

    @Test
    public void showsTodaysFiguresTheDayBeforeOnASwipeBackAndTheHoursOnATap() {
        DayFragment fragment = show();

        assertEquals("Today", fragment.labelCurrentDay.getText().toString());
        assertEquals("3,700", fragment.wheelContainer.customWheel.valueLabel.getText().toString());
        // 3700 steps of 72.6 cm are 1.7 miles and 168 kcal for 80 kg; 25 active minutes.
        List<String> side = texts(fragment.wheelContainer);
        assertTrue(side.toString(), side.containsAll(List.of("168", "1.7", "25")));
        assertEquals(7, fragment.customWeek.progressValues.size());

        // A 300 px swipe to the right steps back one day, so shownDayIndex goes from 0 to 1.
        swipe(fragment, 300);
        assertEquals(1, AppPrefs.shownDayIndex);
        assertEquals("Yesterday", fragment.labelCurrentDay.getText().toString());
        assertEquals("4,000", fragment.wheelContainer.customWheel.valueLabel.getText().toString());
        // Yesterday's figures come from its single record of 4000 steps and 30 minutes.
        assertTrue(texts(fragment.wheelContainer).containsAll(List.of("181", "1.8", "30")));

        // Swiping left returns to today, so the hour chart opened by the tap shows today's hours.
        swipe(fragment, -300);
        tap(fragment, fragment.wheelContainer);
        assertEquals(DayViewMode.Hours, fragment.getViewMode());
        assertEquals(View.GONE, fragment.wheelContainer.getVisibility());
        assertEquals(View.VISIBLE, fragment.viewHoursContainer.getVisibility());
        CustomHours hours = fragment.viewHours;
        for (int h = 0; h < 24; h++) {
            // Only hours 9 and 14 hold today's records; each of the other 22 hours must read zero.
            assertEquals("hour " + h, h == 9 ? 1200f : h == 14 ? 2500f : 0f, hours.castleDataValues.get(h), 0f);
        }
        assertEquals("3,700", hours.totalSteps);

        tap(fragment, fragment.viewHoursContainer);
        assertEquals(DayViewMode.Wheel, fragment.getViewMode());
        assertEquals(View.GONE, fragment.viewHoursContainer.getVisibility());
    }

    @Test
    public void aTapOnABarSelectsTheHourItIsDrawnAt() {
        DayFragment fragment = show();
        // Switches to the hour chart directly instead of by a tap.
        fragment.showHours(false);
        idle();
        CustomHours hours = fragment.viewHours;
        // Drawn once before castleWidth is read, so the bar measurements come from a real draw.
        hours.draw(new Canvas(Bitmap.createBitmap(hours.getWidth(), hours.getHeight(), Bitmap.Config.ARGB_8888)));
        // The chart keeps a castleWidth margin at each end and splits the rest into 23 gaps
        // between 24 bars, so bar 14 starts at castleWidth + 14 × slot.
        float slot = (hours.getWidth() - 2 * hours.castleWidth) / 23f;

        long t = SystemClock.uptimeMillis();
        // On the right part of bar 14 (bars are castleWidth / 1.5 wide here).
        float x = hours.castleWidth + 14 * slot + 0.4f * hours.castleWidth / 1.5f;
        fragment.onTouch(fragment.viewHoursContainer, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200, 0));
        // A move 300 ms after the down and 10 px lower; the selected hour is checked after it, and
        // again after a fresh draw, which must keep it at 14.
        fragment.onTouch(fragment.viewHoursContainer, MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, x, 210, 0));
        assertEquals(14, hours.castleIndex);
        hours.draw(new Canvas(Bitmap.createBitmap(hours.getWidth(), hours.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(14, hours.castleIndex);
    }

    @Test
    public void swipesStopAtTodayAndAtTheOldestDay() {
        DayFragment fragment = show();
        // At today a swipe forward leaves the index at 0 and the next-day button disabled.
        swipe(fragment, -300);
        assertEquals(0, AppPrefs.shownDayIndex);
        assertFalse(fragment.buttonNextDay.isEnabled());
        swipe(fragment, 300);
        // Yesterday is the oldest record, so a second swipe back stays at index 1 and disables the
        // previous-day button.
        swipe(fragment, 300);
        assertEquals(1, AppPrefs.shownDayIndex);
        assertFalse(fragment.buttonPrevDay.isEnabled());
        assertEquals("4,000", fragment.wheelContainer.customWheel.valueLabel.getText().toString());
    }

    @Test
    public void theMainMetricGoesOnTheWheelAndTheOthersKeepTheirOrderBeside() {
        AppPrefs.mainMetric = 1;
        DayFragment fragment = show();
        // With mainMetric 1 the wheel shows calories, 168 for today's 3700 steps.
        assertEquals("168", fragment.wheelContainer.customWheel.valueLabel.getText().toString());
        List<String> side = texts(fragment.wheelContainer);
        // Steps move to the calories' place, in thousands.
        assertTrue(side.toString(), side.containsAll(List.of("3.7K", "1.7", "25")));
    }

    @Test
    public void aDayAtTheGoalFillsItsRingAndADayBelowShowsItsShare() {
        DayFragment fragment = show();
        WeekProgressView week = fragment.customWeek;
        // The weekly target of 21000 gives 3000 a day; today's 3700 passes it and the ring holds
        // at 1, while 1500 after the re-render is 1500 / 3000 = 0.5.
        assertEquals(1f, week.progressValues.get(week.selectedDay), 0f);
        AppPrefs.todaySteps = 1500;
        // Renders day 0 again so it picks up the lowered todaySteps.
        fragment.renderDay(0, false);
        assertEquals(0.5f, week.progressValues.get(week.selectedDay), 0f);
    }
}
