/*
 * Checks how the trend card ProgressChartView fills its current and previous series. card builds
 * the view in a fresh activity, configures it at 300 by 200 with a period and a day count, and
 * calls refreshData, which reads the aggregated records that CastleChartsTest.records sets up.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;

import android.util.SizeF;

import androidx.fragment.app.FragmentActivity;

import java.time.LocalDateTime;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressChartViewTest {

    private static ProgressChartView card(TrendsPeriod period, int days) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ProgressChartView view = new ProgressChartView(activity);
        view.configure(new SizeF(300f, 200f), period, days);
        ProgressChartView.refreshData(view);
        return view;
    }

    @Test
    public void todayCardRunsTodaysTotalAgainstTheAverageDayOfTheLast13() {
        // Today holds 600 steps and every earlier day 1300, all recorded at hour 0.
        CastleChartsTest.records(20, i -> i == 0 ? 600 : 1300);

        ProgressChartView today = card(TrendsPeriod.Today, 13);

        // Today's series has one point per hour from 0 to the current hour, each the running total
        // 600, since all of today's steps fall at hour 0.
        int hoursSoFar = LocalDateTime.now().getHour() + 1;
        assertEquals(Collections.nCopies(hoursSoFar, 600f), today.currentValues);
        // The comparison series spans all 24 hours at the average day's 1300.
        assertEquals(Collections.nCopies(24, 1300f), today.previousValues);
    }

    @Test
    public void thisWeekCardSetsEachDayAgainstTheSameDayLastWeek() {
        CastleChartsTest.records(20, i -> i == 0 ? 600 : 1000);

        // The week card is given -1 as its day count.
        ProgressChartView week = card(TrendsPeriod.ThisWeek, -1);

        // The default locale decides where the week starts, so today's position in the week, from
        // 1 to 7, follows it; earlier days read 1000 and today 600.
        int daysSoFar = LocalDateTime.now().get(WeekFields.of(Locale.getDefault()).dayOfWeek());
        List<Float> thisWeek = new ArrayList<>(Collections.nCopies(daysSoFar - 1, 1000f));
        thisWeek.add(600f);
        assertEquals(thisWeek, week.currentValues);
        assertEquals(Collections.nCopies(7, 1000f), week.previousValues);
    }
}
