/*
 * Hosts TrendsFragment in a FragmentActivity that records each details request, and checks the
 * Trends cards, taps during a data reload, rebuilding the fragment's views, and the details
 * screen. Data comes from CastleChartsTest.records; AppPrefs.allDataLoaded and the
 * "DataFromStorageLoaded" local broadcast tell the fragment whether and when data is ready, so
 * tests set the flag before sending the broadcast. tap scrolls a view into sight, then sends a
 * down and up at its centre through the window root, so the touch takes the same dispatch path as
 * a finger.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.billing2.AppPrefs;
import com.seldara.ActivityTracker.Interface.ActivityDetails;
import drive.WeekRecord;
import util.AppUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TrendsTabTest {

    /** Hosts the Trends tab the way the main screen does and notes which details it is asked for. */
    public static class Host extends FragmentActivity implements Communicator2 {
        /**
         * Kept in call order, so a test can check both which details were asked for and in what
         * sequence.
         */
        final List<ViewMode> opened = new ArrayList<>();
        final TrendsFragment trends = new TrendsFragment();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // commitNow adds the fragment synchronously, so its views exist once setup() returns.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, trends).commitNow();
        }

        @Override
        public void openDetails(ViewMode subView) {
            opened.add(subView);
        }
    }

    private static Host trendsTab() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** A finger down and up on the middle of the view, scrolled into sight, from the window's root. */
    private static void tap(View view) {
        // Asking for the whole view to be on screen, immediately, scrolls the enclosing scroll
        // view; the idle lets that scroll lay out before the location is read.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        // The root view receives events in window coordinates, so the view's window location plus
        // half its size is its centre there.
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void trendsTabShowsEachPeriodsAverageAndTheProgressOfTheGoals() {
        // Today holds 1234 steps, days 1 to 7 hold 7000 and older days 5000, giving a seven-day
        // average of 7000, which is 40% above 5000; the tallest day bar, 7000, puts the scale
        // label at 8,000.
        CastleChartsTest.records(120, i -> i == 0 ? 1234 : i <= 7 ? 7000 : 5000);
        AppPrefs.allDataLoaded = true;

        TrendsFragment trends = trendsTab().trends;

        assertEquals(6, trends.getCardViews().size());
        assertEquals(View.VISIBLE, trends.getDaysView().getVisibility());
        assertEquals(View.VISIBLE, trends.getHoursView().getVisibility());
        List<String> days = CastleChartsTest.drawnTexts(trends.getDaysView());
        assertTrue(days.toString(), days.contains("Average: 7,000 steps"));
        assertTrue(days.toString(), days.contains(" +40%"));
        assertEquals("8,000", trends.getDaysView().labelMaxScale.getText().toString());
        // Week entries 1 to 7, leaving out entry 0, are summed and averaged over 7.
        float weeks = 0;
        for (int i = 1; i <= 7; i++) {
            weeks += AppPrefs.weekRecords.get(i).steps;
        }
        List<String> weekTexts = CastleChartsTest.drawnTexts(trends.getWeeksView());
        assertTrue(weekTexts.toString(), weekTexts.contains("Average: " + AppUtils.formatNumber(weeks / 7, 0) + " steps"));
        // Fewer than seven months before this one hold records; the average is taken over those.
        int monthCount = AppPrefs.monthRecords.size() - 1;
        float months = 0;
        for (int i = 1; i <= monthCount; i++) {
            months += AppPrefs.monthRecords.get(i).steps;
        }
        List<String> monthTexts = CastleChartsTest.drawnTexts(trends.getMonthsView());
        assertTrue(monthTexts.toString(), monthTexts.contains("Average: " + AppUtils.formatNumber(months / monthCount, 0) + " steps"));
        List<Float> today = trends.getDailyProgressView().currentValues;
        // The last point of both the today and the this-week series is today's 1234 steps.
        assertEquals(1234f, today.get(today.size() - 1), 0f);
        List<Float> week = trends.getWeeklyProgressView().currentValues;
        assertEquals(1234f, week.get(week.size() - 1), 0f);
    }

    @Test
    public void aTapWhileDataLoadsOpensThatPeriodsDetailsOnceItIsLoaded() {
        CastleChartsTest.records(30, i -> 4000);
        AppPrefs.allDataLoaded = true;
        Host host = trendsTab();
        TrendsFragment trends = host.trends;

        // An import replaces the data: taps are remembered until it is loaded again.
        AppPrefs.allDataLoaded = false;
        tap(trends.getWeeksView().getCustomCastles());
        assertTrue(host.opened.isEmpty());

        AppPrefs.allDataLoaded = true;
        // The broadcast, sent after the flag is set again, delivers the held weeks tap; the months
        // tap after it opens directly, so the order is Weeks then Months and nothing stays
        // pending.
        LocalBroadcastManager.getInstance(host).sendBroadcast(new Intent("DataFromStorageLoaded"));
        shadowOf(Looper.getMainLooper()).idle();
        tap(trends.getMonthsView().getCustomCastles());
        assertEquals(List.of(ViewMode.Weeks, ViewMode.Months), host.opened);
        assertFalse(trends.getPendingWeeksNavigation());
    }

    @Test
    public void aViewMadeAgainGetsItsCardsAndTheLoadedDataAgain() {
        CastleChartsTest.records(30, i -> 4000);
        AppPrefs.allDataLoaded = false;
        Host host = trendsTab();
        TrendsFragment trends = host.trends;
        // The charts are told first that their host is going, as the main screen tells them.
        trends.markViewsDestroyed();
        host.getSupportFragmentManager().beginTransaction().detach(trends).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(trends).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, trends.getScrollViewLayout().getChildCount());
        AppPrefs.allDataLoaded = true;
        // The broadcast after the rebuild must reach the new views, which show the days chart.
        LocalBroadcastManager.getInstance(host).sendBroadcast(new Intent("DataFromStorageLoaded"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, trends.getDaysView().getVisibility());
    }

    @Test
    public void detailsShowTheTappedPeriodAndSwitchPeriods() {
        CastleChartsTest.records(60, i -> 3000 + i);
        AppPrefs.allDataLoaded = true;
        // The main screen stores the first launch before any details screen opens.
        AppPrefs.appInstallDate = "2026-01-01 08:00";
        // The extra holds ViewMode.Weeks as an ordinal, so the details screen opens with the weeks
        // chart as the first child of its stats area.
        Intent intent = new Intent().putExtra("OpenSubview", ViewMode.Weeks.ordinal());

        // The main screen, which opens the details, has dated the install; ads are shown past its first day.
        AppPrefs.appInstallDate = "2020-01-01 00:00";
        ActivityController<ActivityDetails> controller = Robolectric.buildActivity(ActivityDetails.class, intent).setup();
        ActivityDetails details = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(details.scrollWeeks, details.scrollStats.getChildAt(0));
        List<String> texts = CastleChartsTest.drawnTexts(details.scrollWeeks);
        // Every week entry except entry 0 must be drawn as its steps with one decimal and as a
        // week/year label.
        for (WeekRecord week : AppPrefs.weekRecords.subList(1, AppPrefs.weekRecords.size())) {
            assertTrue(texts.toString(), texts.contains(AppUtils.formatNumber(week.steps, 1)));
            assertTrue(texts.toString(), texts.contains(week.week + "/" + week.year));
        }

        // A tap on the chart moves on to the next metric.
        tap(details.scrollWeeks.getCustomCastles());
        // A tap moves the selected metric from 0 to 1.
        assertEquals(1, details.scrollWeeks.getSelectedMetric());

        details.buttonMonths.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(details.scrollMonths, details.scrollStats.getChildAt(0));
        assertEquals(ViewMode.Months, details.viewMode);

        // A long press on this month's bar goes to the days of that month.
        CastlesBarChartView months = details.scrollMonths.getCustomCastles();
        long now = SystemClock.uptimeMillis();
        // A down 20 px from the right edge lands on this month's bar; with no up sent, a second of
        // idle time lets the long press fire.
        months.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, months.getWidth() - 20, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ViewMode.Days, details.viewMode);
        assertSame(details.scrollDays, details.scrollStats.getChildAt(0));
        // Destroying the controller ends the details activity.
        controller.destroy();
    }
}
