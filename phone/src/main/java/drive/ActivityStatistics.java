/*
 * Rolls the hourly step and time totals kept in AppPrefs up into day, week, month and year lists.
 * aggregate walks the hour records newest first. It closes a DayRecord each time the calendar date
 * changes and inserts zero days for skipped dates. It then walks AppPrefs.dayRecords once, closing
 * week, month and year buckets as each field changes. All results are written back to AppPrefs,
 * the only state the roll-up shares, and aggregate is static, reading none of the instance fields
 * the constructor sets.
 */
package drive;

import android.content.Context;

import app.billing2.AppPrefs;
import util.AppUtils;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityStatistics {
    public boolean ready;
    public final float[] xSamples;
    public final float[] ySamples;
    public final int maxSamples;
    public final int maxHours;
    public final int minInterval;
    public final float[] zSamples;
    public int sampleIndex;
    public final float[] magnitudeHistory;
    public float threshold;
    public float lastSpeed;
    public int eventCount;
    public long lastTime;
    public final int filterSize;
    public int lastHour;

    /**
     * Fixes the buffer sizes: three 50-slot sample arrays matching maxSamples and a 10-slot
     * history matching maxHours, with threshold starting at 15; context is only null-checked and
     * not kept.
     */
    public ActivityStatistics(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.maxSamples = 50;
        this.maxHours = 10;
        this.minInterval = 250000000;
        this.filterSize = 5;
        this.xSamples = new float[50];
        this.ySamples = new float[50];
        this.zSamples = new float[50];
        this.magnitudeHistory = new float[10];
        this.threshold = 15.0f;
    }

    /**
     * With recent, recentHours is rolled into recentDays; otherwise hourRecords into dayRecords. Hour records
     * must run newest day first, starting from today, because gaps are filled walking back from
     * the later date. One roll-up runs at a time: a new day starts one on an IO thread and one on
     * the main thread, and two at once would add their days into the same list.
     */
    public static synchronized void aggregate(boolean recent) {
        AppUtils.logMethodEntry();

        List hourRecords = new ArrayList();
        List dayList;

        // The chosen day list is replaced with an empty one before the walk, so each call rebuilds
        // it rather than appending to earlier results.
        if (!recent) {
            hourRecords = AppPrefs.hourRecords;
            AppPrefs.dayRecords = new ArrayList();
        } else {
            hourRecords = AppPrefs.recentHours;
            AppPrefs.recentDays = new ArrayList();
        }

        ArrayList weekList = new ArrayList();
        ArrayList monthList = new ArrayList();
        ArrayList yearList = new ArrayList();

        // The walk starts with today as the open day, so when the newest hour record is older than
        // today a zero-step DayRecord for today is emitted first.
        LocalDateTime now = LocalDateTime.now();

        int currentDay = now.getDayOfMonth();
        int currentWeekday = now.getDayOfWeek().getValue();
        // Week numbers follow the default locale's week rules, so the weekday that starts a week
        // and the week counted as week 1 depend on the device locale.
        int nowWeek = now.get(WeekFields.of(Locale.getDefault()).weekOfWeekBasedYear());
        int currentMonth = now.getMonthValue();
        int currentYear = now.getYear();

        int arraySize = hourRecords.size();

        int aggH = 0;
        float hourSum = 0.0f;
        int i = 0;

        while (i < arraySize) {
            HourRecord hr = (HourRecord) hourRecords.get(i);

            int hourDay = hr.day;
            int hourMonth = hr.month;
            int hourYear = hr.year;

            // A date change closes the open day with its totals. Example: today is the 10th and
            // records cover the 10th, 10th and 7th; the third record closes the 10th, dayDiff is
            // 3, so empty days for the 9th and 8th follow, and the 7th becomes the open day.
            if (hourDay != currentDay || hourMonth != currentMonth || hourYear != currentYear) {
                DayRecord dayRecord = new DayRecord(aggH, hourSum, currentDay,
                        currentWeekday, nowWeek, currentMonth, currentYear);

                if (!recent) {
                    dayList = AppPrefs.dayRecords;
                } else {
                    dayList = AppPrefs.recentDays;
                }
                dayList.add(dayRecord);

                LocalDateTime earlierDate = LocalDateTime.of(hourYear, hourMonth, hourDay, 0, 0, 0);
                LocalDateTime laterDate = LocalDateTime.of(currentYear, currentMonth, currentDay, 0, 0, 0);

                if (!Intrinsics.areEqual(laterDate, LocalDateTime.MIN) && !Intrinsics.areEqual(earlierDate, LocalDateTime.MIN)) {
                    long dayDiff = Duration.between(earlierDate, laterDate).toDays();

                    if (dayDiff > 1) {
                        // Add empty days for the days without records in between
                        long fillCount = dayDiff - 1;
                        long j = 0;

                        while (j < fillCount) {
                            laterDate = laterDate.plusDays(-1);

                            if (!Intrinsics.areEqual(laterDate, LocalDateTime.MIN)) {
                                int fillDay = laterDate.getDayOfMonth();
                                int fillWeekday = laterDate.getDayOfWeek().getValue();
                                int fillWeek = laterDate.get(WeekFields.of(Locale.getDefault()).weekOfWeekBasedYear());
                                int fillMonth = laterDate.getMonthValue();
                                int fillYear = laterDate.getYear();

                                DayRecord emptyDay = new DayRecord(0, 0.0f,
                                        fillDay, fillWeekday, fillWeek, fillMonth, fillYear);

                                if (!recent) {
                                    dayList = AppPrefs.dayRecords;
                                } else {
                                    dayList = AppPrefs.recentDays;
                                }
                                dayList.add(emptyDay);
                            }

                            j++;
                        }

                    } else if (dayDiff < 1) {
                        String logMsg = "! dayDiff < 1 for index " + i;
                        AppUtils.logWarning(logMsg);
                    }
                }

                // The new open day takes weekday and week from the hour record itself rather than
                // recomputing them from the date.
                currentWeekday = hr.weekday;
                nowWeek = hr.week;
                currentMonth = hourMonth;
                currentYear = hourYear;
                currentDay = hourDay;
                aggH = 0;
                hourSum = 0.0f;
            }

            // Totals are added after any close, so the record that started a new day counts toward
            // that day.
            aggH += hr.steps;
            hourSum += hr.time;
            i++;
        }

        // The last open day is always appended, so with no hour records the list holds one zero
        // DayRecord for today.
        DayRecord finalDayRecord = new DayRecord(aggH, hourSum, currentDay,
                currentWeekday, nowWeek, currentMonth, currentYear);

        if (!recent) {
            dayList = AppPrefs.dayRecords;
        } else {
            dayList = AppPrefs.recentDays;
        }
        dayList.add(finalDayRecord);

        int currentWeek = now.get(WeekFields.of(Locale.getDefault()).weekOfWeekBasedYear());
        int currentMonthRef = now.getMonthValue();
        int currentYearRef = now.getYear();

        int currentYearInWindow;

        // Year for a week 1 closed at the first change comes from the first day record, or 0 when
        // dayRecords is empty.
        if (AppPrefs.dayRecords.size() > 0) {
            currentYearInWindow = ((DayRecord) AppPrefs.dayRecords.get(0)).year;
        } else {
            currentYearInWindow = 0;
        }

        int week_s = 0;
        float week_f = 0.0f;
        int month_s = 0;
        float month_f = 0.0f;
        int year_s = 0;
        float year_f = 0.0f;

        i = 0;
        arraySize = AppPrefs.dayRecords.size();

        // This pass reads AppPrefs.dayRecords whichever list was rebuilt above. Each day is
        // checked for a week, then month, then year change before its totals are added, so a
        // bucket closed on this day still carries the year of the days already summed.
        while (i < arraySize) {
            DayRecord dayLog = (DayRecord) AppPrefs.dayRecords.get(i);

            int dayWeek = dayLog.week;

            if (dayWeek != currentWeek) {
                // A week 1 keeps the year saved at the previous close. Example: the newest days
                // are in week 1 of year Y and older days of that same week fall in Y-1; the year
                // check has already moved currentYearRef to Y-1, yet week 1 is closed with Y.
                int weekYear = currentWeek == 1 ? currentYearInWindow : currentYearRef;

                WeekRecord weekRecord = new WeekRecord(week_s, currentWeek,
                        weekYear, week_f);
                weekList.add(weekRecord);

                currentYearInWindow = currentYearRef;
                currentWeek = dayWeek;
                week_s = 0;
                week_f = 0.0f;
            }

            int dayMonth = dayLog.month;

            if (dayMonth != currentMonthRef) {
                MonthRecord monthRecord = new MonthRecord(month_s, currentMonthRef,
                        currentYearRef, month_f);
                monthList.add(monthRecord);

                currentMonthRef = dayMonth;
                month_s = 0;
                month_f = 0.0f;
            }

            int dayYear = dayLog.year;

            if (dayYear != currentYearRef) {
                // YearRecord takes time before steps.
                YearRecord yearRecord = new YearRecord(year_f, year_s, currentYearRef);
                yearList.add(yearRecord);

                currentYearRef = dayYear;
                year_s = 0;
                year_f = 0.0f;
            }

            int daySteps = dayLog.steps;
            float dayTime = dayLog.time;

            week_s += daySteps;
            week_f += dayTime;
            month_s += daySteps;
            month_f += dayTime;
            year_s += daySteps;
            year_f += dayTime;

            i++;
        }

        // Closing buckets are always added, so each list has at least one entry; the last week
        // takes currentYearRef even when it is week 1.
        WeekRecord finalWeek = new WeekRecord(week_s, currentWeek, currentYearRef, week_f);
        weekList.add(finalWeek);

        MonthRecord finalMonth = new MonthRecord(month_s, currentMonthRef, currentYearRef, month_f);
        monthList.add(finalMonth);

        YearRecord finalYear = new YearRecord(year_f, year_s, currentYearRef);
        yearList.add(finalYear);

        // The lists are built locally and assigned only here, replacing the previous ones whole.
        AppPrefs.weekRecords = weekList;
        AppPrefs.monthRecords = monthList;
        AppPrefs.yearRecords = yearList;
    }

}
