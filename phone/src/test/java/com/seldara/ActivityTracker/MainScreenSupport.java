package com.seldara.ActivityTracker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import app.billing2.AppPrefs;
import com.seldara.ActivityTracker.Engine.MotionService;
import com.seldara.ActivityTracker.Interface.ActivityNavigation;
import drive.HourRecord;
import storage.ActivityHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the phone app as Android would, on records the run writes to its data file. */
public final class MainScreenSupport {
    public static ServiceController<MotionService> service;
    public static ActivityController<ActivityNavigation> screen;

    /** A fresh install's state in this process: settings as stored, no records in memory. */
    public static void reset() {
        Application app = ApplicationProvider.getApplicationContext();
        // init takes the fields' values as the defaults of keys not stored yet.
        AppPrefs.showOnboarding = true;
        AppPrefs.appInstallDate = "";
        AppPrefs.appLaunchCounter = 0;
        AppPrefs.proVersion = false;
        AppPrefs.weeklyOverviewNotification = false;
        AppPrefs.init(app);
        AppPrefs.hourRecords = new ArrayList<>();
        AppPrefs.recentHours = new ArrayList<>();
        AppPrefs.unsyncedEvents = new ArrayList<>();
        AppPrefs.dayRecords = new ArrayList<>();
        AppPrefs.weekRecords = new ArrayList<>();
        AppPrefs.monthRecords = new ArrayList<>();
        AppPrefs.todaySteps = 0;
        AppPrefs.dataLoaded = false;
        AppPrefs.allDataLoaded = false;
        AppPrefs.spareBool3 = false;
        MotionService.foregroundStarted = false;
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
    }

    /** A returning user: the onboarding done (motion permission given), the app installed three days ago. */
    public static void returningUser() {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACTIVITY_RECOGNITION);
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putBoolean("ShowOnboarding", false).putInt("AppLaunchCounter", 4)
                .putString("AppInstallDate", LocalDateTime.now().minusDays(3)
                        .format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))).commit();
        AppPrefs.init(app);
    }

    /** Writes hours of the given steps for today and the days before it to the data file. */
    public static void writeRecords(int days, int stepsPerHour) {
        Application app = ApplicationProvider.getApplicationContext();
        List<HourRecord> hours = new ArrayList<>();
        LocalDateTime now = LocalDateTime.now();
        for (int d = 0; d < days; d++) {
            LocalDateTime day = now.minusDays(d);
            for (int h = d == 0 ? now.getHour() : 23; h >= 0; h -= 3) {
                hours.add(new HourRecord(stepsPerHour, 0, 10f, h, day.getDayOfMonth(), day.getDayOfWeek().getValue(),
                        day.get(java.time.temporal.WeekFields.ISO.weekOfWeekBasedYear()), day.getMonthValue(), day.getYear()));
            }
        }
        AppPrefs.hourRecords = hours;
        new ActivityHost(app).saveData("", AppPrefs.lock, false);
        AppPrefs.hourRecords = new ArrayList<>();
    }

    /**
     * Launches the app as the launcher does: the main screen starts and binds the step service,
     * which Android creates and starts; then waits until the data is loaded and the intro gone.
     */
    public static ActivityNavigation start() {
        Application app = ApplicationProvider.getApplicationContext();
        service = Robolectric.buildService(MotionService.class, new Intent(app, MotionService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MotionService.class),
                service.get().onBind(new Intent(app, MotionService.class)));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        screen = Robolectric.buildActivity(ActivityNavigation.class, launch).setup();
        ActivityNavigation activity = screen.get();
        // Created after the screen, as Android does, so the screen hears the end of the load.
        service.create();
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null) {
            service.withIntent(started).startCommand(0, 1);
        }
        waitFor(() -> AppPrefs.dataLoaded && AppPrefs.allDataLoaded);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return activity;
    }

    /**
     * Closes the screen and the service, so that nothing of this run hears the next one's broadcasts,
     * and waits until the IO threads are idle, so that no load of this run changes the next one's state.
     */
    public static void stop() {
        if (screen != null) screen.pause().stop().destroy();
        if (service != null) service.destroy();
        screen = null;
        service = null;
        long[] quiet = {System.currentTimeMillis()};
        waitFor(() -> {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().startsWith("DefaultDispatcher-worker")
                        && thread.getState() != Thread.State.WAITING && thread.getState() != Thread.State.TIMED_WAITING) {
                    quiet[0] = System.currentTimeMillis();
                }
            }
            return System.currentTimeMillis() - quiet[0] >= 100;
        });
    }

    /** The app loads and rolls up its records on background threads. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Paused frames run only as the clock moves, and a view that awaits its frame holds back
            // the looper's other messages (the service's broadcasts too): each round moves one frame.
            if (ShadowChoreographer.isPaused()) {
                shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
            } else {
                shadowOf(Looper.getMainLooper()).idle();
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
