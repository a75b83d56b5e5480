/*
 * Shared helpers for the watch tests. resetState puts AppState's static fields back to
 * fresh-process values, storeThisHour writes a one-line hour record to the Data preferences, and
 * awaitBackgroundWork polls until the coroutine worker threads are idle.
 */
package com.seldara.ActivityTracker;

import android.content.Context;

import java.time.LocalDateTime;
import java.util.ArrayList;

import state.AppState;

/** Puts the watch's process-wide state back as a new process has it. */
public final class WatchTestSupport {
    private WatchTestSupport() {
    }

    /**
     * Needed before each test because AppState's statics survive between tests in one JVM; the
     * targets are the defaults other tests count on, such as 21000 weekly steps for a 3000-step
     * day.
     */
    public static void resetState() {
        AppState.appContext = null;
        AppState.isDataLoaded = false;
        AppState.preferRecordedDays = false;
        AppState.todaySteps = 0;
        AppState.todayActiveTime = 0;
        AppState.hoursList = new ArrayList<>();
        AppState.todayHours = new ArrayList<>();
        AppState.daysList = new ArrayList<>();
        AppState.eventsArray = new ArrayList<>();
        AppState.targetWeeklySteps = 21000;
        AppState.weeklyCaloriesTarget = 1400;
        AppState.weeklyDistanceTarget = 21f;
        AppState.mainMetric = 0;
        AppState.metricSystem = false;
        AppState.dailyProgressNotification = false;
        AppState.currentHourStepsCount = 0;
        AppState.currentHourActiveTime = 0;
        AppState.currentHourDate = "";
    }

    /** Stores one hour record, of the current hour with these steps, as the service saves them. */
    public static void storeThisHour(Context context, int steps) {
        LocalDateTime now = LocalDateTime.now();
        // Replaces the whole Hours string, dropping any earlier records. It writes steps, hour,
        // day of month, ISO day of week and, after a fixed field, month and year, each separated
        // by a comma.
        context.getSharedPreferences("Data", Context.MODE_PRIVATE).edit().putString("Hours", steps + ",0,9.0," + now.getHour() + ","
                + now.getDayOfMonth() + "," + now.getDayOfWeek().getValue() + ",1," + now.getMonthValue() + "," + now.getYear() + "\n").commit();
    }

    /** Waits until the coroutine workers have nothing left to run. */
    public static void awaitBackgroundWork() throws InterruptedException {
        // Polls every 10 ms and stops after three quiet checks in a row or 500 tries, about 5 s.
        // On timeout it returns without failing, so the test goes on with whatever has run.
        for (int quietChecks = 0, tries = 0; quietChecks < 3 && tries < 500; tries++) {
            Thread.sleep(10);
            boolean busy = Thread.getAllStackTraces().keySet().stream().anyMatch(t ->
                    t.getName().startsWith("DefaultDispatcher-worker") && t.getState() == Thread.State.RUNNABLE);
            // Any busy check resets the count, so the three quiet checks must come one after
            // another.
            quietChecks = busy ? 0 : quietChecks + 1;
        }
    }
}
