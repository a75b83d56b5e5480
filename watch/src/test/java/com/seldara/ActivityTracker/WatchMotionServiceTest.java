/*
 * Drives the watch's step service under Robolectric with a fake step-counter sensor and checks
 * what it counts, saves, reads back and posts. startService builds and starts the service, waits
 * for its coroutine work and then idles the main looper. walk feeds the sensor a growing running
 * total, as a real counter reports it. Tests seed the Data and default preferences before
 * starting, to cover reloading saved hours, rolling another day's hours into yesterday and the
 * once-a-day goal notification. Other tests cover the settings and step data items from the phone,
 * and the boot receiver.
 */
package com.seldara.ActivityTracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.seldara.ActivityTracker.Engine.WatchMotionService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import state.AppState;

@RunWith(RobolectricTestRunner.class)
public class WatchMotionServiceTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Holds every controller startService builds, so tearDown can destroy each one and no service
     * outlives its test.
     */
    private final List<ServiceController<WatchMotionService>> started = new ArrayList<>();
    private Sensor stepCounter;
    /**
     * Running total sent to the sensor; it only grows within a test, as a hardware step counter
     * does.
     */
    private int counter;

    @Before
    public void setUp() {
        WatchTestSupport.resetState();
        // Granted before any service starts, as on a device where the user has allowed activity
        // recognition.
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        stepCounter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        // Registers a step-counter sensor with the shadow SensorManager so the service has one to
        // listen to.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(stepCounter);
    }

    @After
    public void tearDown() {
        for (ServiceController<WatchMotionService> service : started) service.destroy();
    }

    private WatchMotionService startService() throws InterruptedException {
        // create then startCommand(0, 1) runs onCreate and onStartCommand as the system does after
        // startService.
        ServiceController<WatchMotionService> service = Robolectric.buildService(WatchMotionService.class).create().startCommand(0, 1);
        started.add(service);
        // Background coroutine work is awaited first, then the main looper is idled, so results
        // posted back to the main thread run too.
        WatchTestSupport.awaitBackgroundWork();
        shadowOf(Looper.getMainLooper()).idle();
        return service.get();
    }

    /** Feeds the step counter's running total, as the sensor reports it. */
    private void walk(int steps) {
        counter += steps;
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(stepCounter).setValues(new float[] {counter}).setTimestamp(System.nanoTime()).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification posted(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void countsStepCounterEventsIntoTodayAndTheOngoingNotification() throws InterruptedException {
        WatchMotionService service = startService();
        // The service must have gone into the foreground with a notification.
        assertTrue(shadowOf(service).getLastForegroundNotification() != null);

        // The first reading only sets a baseline: 1000, 30 and 12 bring the total to 1042, yet
        // only 30 + 12 = 42 are counted.
        walk(1000);
        walk(30);
        walk(12);

        assertEquals(42, AppState.todaySteps);
        assertEquals(42, AppState.hours().get(0).steps);
        assertEquals(LocalDateTime.now().getHour(), AppState.hours().get(0).hour);
        assertEquals("Today: 42 steps", posted(1).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void aServiceStartedAfreshReadsTheSavedHoursBack() throws InterruptedException {
        startService();
        walk(500);
        walk(64);
        // tearDown destroys the first service, and the list is cleared so @After does not destroy
        // it twice. resetState wipes memory, so the 64 steps found afterwards can only come from
        // what the service saved.
        tearDown();
        started.clear();
        WatchTestSupport.resetState();

        startService();

        assertEquals(64, AppState.todaySteps);
        assertEquals(64, AppState.hours().get(0).steps);
    }

    @Test
    public void theRunningHourSavedInThePrefsGoesBackIntoItsHourRecord() throws InterruptedException {
        // The stored record holds 150 for this hour and the prefs hold 550 for the same hour in
        // yyyy-MM-dd HH:00 form. The expected 550 is neither the 150 nor their sum of 700.
        WatchTestSupport.storeThisHour(app, 150);
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().putInt("CurrentHourStepsCount", 550)
                .putString("CurrentHourDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:00"))).commit();

        startService();

        assertEquals(550, AppState.hours().get(0).steps);
        assertEquals(550, AppState.todaySteps);
    }

    @Test
    public void anotherDaysHoursEndTodayAndBecomeYesterday() throws InterruptedException {
        LocalDateTime yesterday = LocalDateTime.now().minusDays(1);
        // A single hour record with 700 steps, dated yesterday, in the same comma format
        // storeThisHour writes.
        app.getSharedPreferences("Data", Context.MODE_PRIVATE).edit().putString("Hours", "700,0,9.5,20,"
                + yesterday.getDayOfMonth() + "," + yesterday.getDayOfWeek().getValue() + ",1,"
                + yesterday.getMonthValue() + "," + yesterday.getYear() + "\n").commit();

        startService();
        // 100 is the baseline and 25 are counted; today becomes the first day record and
        // yesterday's 700 the second.
        walk(100);
        walk(25);

        assertEquals(25, AppState.todaySteps);
        assertEquals(25, AppState.days().get(0).steps);
        assertEquals(700, AppState.days().get(1).steps);
        assertEquals("Yesterday: 700 steps", posted(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void theGoalNotificationComesOnceADay() throws InterruptedException {
        // Turns on DailyProgressNotification with a weekly target of 700, low enough that 30
        // counted steps stay short of the daily goal and 110 reach it.
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("DailyProgressNotification", true).putInt("TargetWeeklySteps", 700).commit();
        startService();
        walk(1000);
        walk(30);
        assertNull(posted(2));

        // 30 + 80 = 110 counted steps reach the goal, so notification 2 is posted.
        walk(80);
        assertEquals("Congratulations, you reached your daily goal!", posted(2).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2);
        walk(50);
        assertNull(posted(2));
    }

    @Test
    public void settingsFromThePhoneAreAppliedAndStepItemsAnswered() throws InterruptedException {
        List<String> toPhone = new ArrayList<>();
        // Collects the payloads of messages the watch sends on /wear; the finally block removes it
        // so it cannot hear later tests.
        MessageClient.OnMessageReceivedListener phone = event -> {
            if (event.getPath().equals("/wear")) toPhone.add(new String(event.getData()));
        };
        Wearable.getMessageClient(app).addListener(phone);
        try {
            startService();
            // Starting the service sends one settings request to the phone.
            assertEquals("[RequestingSettings]", toPhone.toString());

            PutDataMapRequest settings = PutDataMapRequest.create("/settings");
            settings.getDataMap().putInt("TargetWeeklySteps", 49000);
            settings.getDataMap().putFloat("WeeklyDistanceTarget", 35f);
            settings.getDataMap().putInt("MainMetric", 2);
            settings.getDataMap().putBoolean("MetricSystem", true);
            settings.getDataMap().putFloat("UserWeight", 62.5f);
            // Idling after the put lets the service's data listener apply the settings before the
            // checks.
            Wearable.getDataClient(app).putDataItem(settings.asPutDataRequest().setUrgent());
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(49000, AppState.targetWeeklySteps);
            assertEquals(35f, AppState.weeklyDistanceTarget, 0f);
            assertEquals(2, AppState.mainMetric);
            assertTrue(AppState.metricSystem);
            // The weight is kept in preferences under the Weight key rather than in an AppState
            // field.
            assertEquals(62.5f, AppState.pref.getFloat("Weight", 0f), 0f);
            assertFalse(AppState.proVersion);

            PutDataMapRequest steps = PutDataMapRequest.create("/steps_wear");
            DataMap event = new DataMap();
            event.putInt("steps", 120);
            // A steps item carrying one event of 120 steps, to which the watch replies
            // SyncDoneSuccess.
            steps.getDataMap().putDataMapArrayList("syncData", new ArrayList<>(List.of(event)));
            Wearable.getDataClient(app).putDataItem(steps.asPutDataRequest());
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("[RequestingSettings, SyncDoneSuccess]", toPhone.toString());
        } finally {
            Wearable.getMessageClient(app).removeListener(phone);
        }
    }

    @Test
    public void theBootReceiverStartsTheServiceExceptOnShutdown() {
        // The shutdown action is given as a literal string; the receiver must start no service for
        // it.
        app.sendBroadcast(new Intent("android.intent.action.ACTION_SHUTDOWN").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService takes the queued start, so this one can only come from the boot
        // broadcast.
        assertEquals(WatchMotionService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
