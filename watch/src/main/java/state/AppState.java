/*
 * Holds the watch's state in static fields that screens, services and complications read directly.
 * Hour records are the source: days() rolls them up into day totals, saveHours and saveDays write
 * both as comma-separated lines into the private "Data" preferences, and loadData parses the hours
 * back, merges the running hour, derives today's hours and totals and broadcasts
 * DataFromStorageLoaded. pref and prefEdit must be set before any update method is called, and the
 * current-hour fields must hold their saved values before loadData runs.
 */
package state;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.seldara.ActivityTracker.Engine.WatchMotionService;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import drive.ActivityEvent;
import drive.DayRecord;
import drive.HourRecord;
import util.ChartUtils;

/**
 * The watch's static state: settings mirrored into SharedPreferences, today's totals and the
 * hour and day records, newest first. WatchMotionService fills it in onCreate and keeps it.
 */
public abstract class AppState {
    public static Context appContext;
    public static SharedPreferences pref;
    public static SharedPreferences.Editor prefEdit;

    public static boolean isEmulator = false;
    /**
     * Set by loadData; ComplicationSource checks it to load the records on demand.
     */
    public static boolean isDataLoaded = false;
    /** Set once the stored records are loaded; until then fallbackDays stands for days(). */
    public static boolean preferRecordedDays = false;

    public static int todaySteps = 0;
    public static float todayActiveTime = 0;
    /**
     * Newest first: loadData and days() treat index 0 as the latest hour and rely on hours of one
     * date being adjacent.
     */
    public static List<HourRecord> hoursList = new ArrayList<>();
    /**
     * The leading run of hoursList that shares the newest record's date, rebuilt by loadData.
     */
    public static List<HourRecord> todayHours = new ArrayList<>();
    public static List<DayRecord> daysList = new ArrayList<>();
    public static List<DayRecord> fallbackDays = new ArrayList<>();
    public static ArrayList<ActivityEvent> eventsArray = new ArrayList<>();

    public static float lastAltitude = 0;
    public static int altitudeReadings = 0;
    public static float floorHeight = 3;

    public static int appTheme = 0;
    public static int colorAccent = 3;
    public static int appLaunchCounter = 0;
    public static boolean proVersion = false;
    public static boolean isStepCounterAvailable = true;
    public static boolean is24HourFormat = false;
    /** Weekly targets; the daily ones are a seventh of them. */
    public static int targetWeeklySteps = 21000;
    public static int weeklyCaloriesTarget = 1400;
    public static float weeklyDistanceTarget = 21f;
    public static int mainMetric = 0;
    public static boolean metricSystem = false;
    public static boolean useAccelerometer = false;
    public static int accelerometerSensitivity = 3;
    public static float height = 175;
    public static float weight = 80;
    public static int userSex = 1;
    public static float userStepLength = 0;
    public static int todayWidgetTheme = 0;
    public static int todayWidgetLeftStat = 0;
    public static int todayWidgetRightStat = 1;
    public static int todayWidgetTransLevel = 0;
    public static boolean appIconBadge = true;
    public static boolean appNotifications = true;
    public static boolean dailyProgressNotification = false;
    public static String dailyProgress50LastShownDate = "";
    public static String dailyProgress100LastShownDate = "";
    public static boolean weeklyOverviewNotification = false;
    public static String weeklyOverviewLastShownDate = "";
    public static String targetReachedAnimLastShownDate = "";
    public static int mainNotifTheme = 0;
    public static boolean mainNotifSystemTheme = false;
    public static boolean mainNotifTextOnly = false;
    public static int mainNotifLeftStat = 0;
    public static int mainNotifRightStat = 1;
    public static boolean animationSlashScreen = true;
    public static boolean animationTargetReached = true;
    public static int watchAppLeftStat = 0;
    public static int watchAppRightStat = 1;
    /**
     * The running hour's counts and its start as "yyyy-MM-dd HH:mm", the pattern loadData parses
     * when it merges them into hoursList.
     */
    public static int currentHourStepsCount = 0;
    public static float currentHourActiveTime = 0;
    public static String currentHourDate = "";
    public static boolean batteryViewShown = false;

    public static List<HourRecord> hours() {
        return hoursList;
    }

    /** The hours rolled up into days, newest first (hours of one day are adjacent). */
    public static synchronized List<DayRecord> days() {
        List<DayRecord> days = new ArrayList<>();
        DayRecord day = null;
        // Walks a snapshot of hoursList, so later changes to the list do not disturb this loop.
        for (HourRecord h : new ArrayList<>(hoursList)) {
            // A new day begins whenever the date differs from the previous hour's. Example: hours
            // 14:00 and 9:00 on day 5, then 22:00 on day 4, give two entries, day 5 holding the
            // sum of the first two.
            if (day == null || day.day != h.day || day.month != h.month || day.year != h.year) {
                // The day takes its date fields from the first hour seen for it, which is its
                // latest.
                day = new DayRecord(0, 0, h.day, h.weekday, h.week, h.month, h.year);
                days.add(day);
            }
            day.steps += h.steps;
            day.time += h.time;
        }
        // daysList is replaced by a new list on each call rather than edited in place.
        daysList = days;
        return daysList;
    }

    public static void updateCurrentHourDate(String value) {
        // Each update sets the field and commits it at once under its own key, so the value is
        // written before the method returns.
        currentHourDate = value;
        prefEdit.putString("CurrentHourDate", currentHourDate);
        prefEdit.commit();
    }

    public static void updateDailyProgress50LastShownDate(String value) {
        dailyProgress50LastShownDate = value;
        prefEdit.putString("DailyProgress50LastShownDate", dailyProgress50LastShownDate);
        prefEdit.commit();
    }

    public static void updateDailyProgress100LastShownDate(String value) {
        dailyProgress100LastShownDate = value;
        prefEdit.putString("DailyProgress100LastShownDate", dailyProgress100LastShownDate);
        prefEdit.commit();
    }

    /** Writes the hour records, one "steps,floors,time,hour,day,weekday,week,month,year" line each. */
    public static synchronized void saveHours(Context context) {
        StringBuilder text = new StringBuilder();
        for (HourRecord h : new ArrayList<>(hoursList)) {
            // The field order must match loadData, which reads a line back only when it splits
            // into exactly nine fields.
            text.append(h.steps).append(',').append(h.floors).append(',').append(h.time).append(',')
                    .append(h.hour).append(',').append(h.day).append(',').append(h.weekday).append(',')
                    .append(h.week).append(',').append(h.month).append(',').append(h.year).append('\n');
        }
        // Records go to the separate "Data" preferences file rather than pref; commit writes
        // before returning.
        store(context).edit().putString("Hours", text.toString()).commit();
    }

    /** Writes the day totals, one "steps,time,day,weekday,week,month,year" line each. */
    public static synchronized void saveDays(Context context) {
        // Rebuilds the day totals first, so the saved days are derived from the hours as they are
        // at this moment.
        List<DayRecord> days = days();
        StringBuilder text = new StringBuilder();
        for (DayRecord d : days) {
            text.append(d.steps).append(',').append(d.time).append(',').append(d.day).append(',')
                    .append(d.weekday).append(',').append(d.week).append(',').append(d.month).append(',')
                    .append(d.year).append('\n');
        }
        store(context).edit().putString("Days", text.toString()).commit();
    }

    /**
     * Reads the stored records back, puts the running hour saved in the prefs into them, sums
     * today's totals and tells the interface that they are there.
     */
    public static synchronized void loadData(Context context) {
        // Starts from an empty list, so records already in memory are replaced, not merged.
        hoursList = new ArrayList<>();
        for (String line : store(context).getString("Hours", "").split("\n")) {
            String[] f = line.split(",");
            // Lines with any other field count are skipped; a non-numeric field in a nine-field
            // line throws NumberFormatException out of loadData.
            if (f.length == 9) {
                hoursList.add(new HourRecord(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Float.parseFloat(f[2]),
                        Integer.parseInt(f[3]), Integer.parseInt(f[4]), Integer.parseInt(f[5]),
                        Integer.parseInt(f[6]), Integer.parseInt(f[7]), Integer.parseInt(f[8])));
            }
        }
        // The running hour saved in the prefs goes back into the records: a later hour is added
        // at the front, the newest record's own hour is only raised.
        if (!hoursList.isEmpty()) {
            // Any failure here, such as a currentHourDate that does not parse, is logged and the
            // records stay as read.
            try {
                LocalDateTime saved = LocalDateTime.parse(currentHourDate, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
                HourRecord newest = hoursList.get(0);
                LocalDateTime recorded = LocalDateTime.of(newest.year, newest.month, newest.day, newest.hour, 0);
                // Example: with the newest record at 13:00, a saved 14:00 adds a 14:00 record with
                // zero floors; a saved 13:00 with more steps overwrites that record's steps and
                // time; an earlier saved hour changes nothing.
                if (saved.isAfter(recorded)) {
                    // The week number comes from the default locale's week fields.
                    hoursList.add(0, new HourRecord(currentHourStepsCount, 0, currentHourActiveTime, saved.getHour(), saved.getDayOfMonth(),
                            saved.getDayOfWeek().getValue(), saved.get(WeekFields.of(Locale.getDefault()).weekOfWeekBasedYear()),
                            saved.getMonthValue(), saved.getYear()));
                } else if (saved.isEqual(recorded) && newest.steps < currentHourStepsCount) {
                    newest.steps = currentHourStepsCount;
                    newest.time = currentHourActiveTime;
                }
            } catch (Exception e) {
                ChartUtils.log("AppState.loadData: the running hour is not read back: " + e);
            }
        }
        todayHours = new ArrayList<>();
        if (!hoursList.isEmpty()) {
            HourRecord newest = hoursList.get(0);
            for (HourRecord h : hoursList) {
                // Today here means the newest record's date, not the calendar date; the loop stops
                // at the first other date, relying on the newest-first order.
                if (h.day != newest.day || h.month != newest.month || h.year != newest.year) break;
                todayHours.add(h);
            }
        }
        // Totals are summed only after hoursList and todayHours are rebuilt.
        WatchMotionService.sumTodayTotals(false);
        // The flags are set before the broadcast, so receivers that react to DataFromStorageLoaded
        // already see loaded data.
        isDataLoaded = true;
        preferRecordedDays = true;
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("DataFromStorageLoaded"));
    }

    /**
     * Uses the application context, so the same file is opened whichever component calls.
     */
    private static SharedPreferences store(Context context) {
        return context.getApplicationContext().getSharedPreferences("Data", Context.MODE_PRIVATE);
    }
}
