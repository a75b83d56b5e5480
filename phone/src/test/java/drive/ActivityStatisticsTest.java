/*
 * Checks that ActivityStatistics.aggregate rolls the static AppPrefs.hourRecords up into the day,
 * week, month and year lists in AppPrefs. Expected week and month splits use the same locale-based
 * week numbering as the hours, so the checks hold wherever the four days fall around a week or
 * month boundary. The second test runs two roll-ups at once on the same hours and checks that each
 * day appears once.
 */
package drive;

import static org.junit.Assert.assertEquals;

import app.billing2.AppPrefs;

import java.time.LocalDate;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityStatisticsTest {

    private static int week(LocalDate date) {
        // Uses the default locale's week rules, which can differ from ISO numbering; hours and
        // expectations share them.
        return date.get(WeekFields.of(Locale.getDefault()).weekOfWeekBasedYear());
    }

    private static HourRecord hour(int steps, int hour, LocalDate date) {
        return new HourRecord(steps, 0, 1f, hour, date.getDayOfMonth(), date.getDayOfWeek().getValue(), week(date),
                date.getMonthValue(), date.getYear());
    }

    @Test
    public void hoursRollUpIntoDaysWithEmptyDaysFilledAndIntoWeekAndMonthTotals() {
        LocalDate today = LocalDate.now();
        // Newest first, the order dayRecords is expected in.
        LocalDate[] days = {today, today.minusDays(1), today.minusDays(2), today.minusDays(3)};
        AppPrefs.hourRecords = new ArrayList<>(List.of(hour(100, 10, days[0]), hour(50, 9, days[0]),
                hour(200, 15, days[1]), hour(300, 8, days[3])));

        ActivityStatistics.aggregate(false);

        // 100 + 50 = 150 for today, 200, 0 for the day with no hours, and 300: 650 in all.
        int[] daySteps = {150, 200, 0, 300};
        assertEquals(4, AppPrefs.dayRecords.size());
        int thisWeek = 0;
        int thisMonth = 0;
        for (int i = 0; i < 4; i++) {
            DayRecord day = AppPrefs.dayRecords.get(i);
            assertEquals(days[i].getDayOfMonth(), day.day);
            assertEquals(daySteps[i], day.steps);
            // Only days in today's week and month count towards the newest week and month records;
            // across a boundary the rest goes to an older record, while the sums over all records
            // stay 650.
            thisWeek += week(days[i]) == week(today) ? daySteps[i] : 0;
            thisMonth += days[i].getMonthValue() == today.getMonthValue() ? daySteps[i] : 0;
        }
        assertEquals(3f, AppPrefs.dayRecords.get(0).time + AppPrefs.dayRecords.get(1).time, 0f);
        assertEquals(thisWeek, AppPrefs.weekRecords.get(0).steps);
        assertEquals(week(today), AppPrefs.weekRecords.get(0).week);
        assertEquals(650, AppPrefs.weekRecords.stream().mapToInt(w -> w.steps).sum());
        assertEquals(thisMonth, AppPrefs.monthRecords.get(0).steps);
        assertEquals(650, AppPrefs.monthRecords.stream().mapToInt(m -> m.steps).sum());
        assertEquals(650, AppPrefs.yearRecords.stream().mapToInt(y -> y.steps).sum());
    }

    @Test
    public void twoRollUpsAtOnceGiveEachDayOnce() throws Exception {
        // At a new day the service rolls up on an IO thread and on the main thread at the same time.
        LocalDate today = LocalDate.now();
        AppPrefs.hourRecords = new ArrayList<>(List.of(hour(0, 0, today), hour(5000, 23, today.minusDays(1))));
        // Repeated 500 times so that the two calls are likely to overlap at least once.
        for (int round = 0; round < 500; round++) {
            Thread other = new Thread(() -> ActivityStatistics.aggregate(false));
            other.start();
            ActivityStatistics.aggregate(false);
            // join runs before the check, so both roll-ups have finished.
            other.join();
            assertEquals(2, AppPrefs.dayRecords.size());
        }
    }
}
