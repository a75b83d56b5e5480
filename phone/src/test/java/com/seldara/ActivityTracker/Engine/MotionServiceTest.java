/*
 * Drives MotionService under Robolectric with sensor events, broadcasts and wearable messages. It
 * checks what the service writes into the AppPrefs statics, the ongoing notification with id 1,
 * the goal notification with id 2 and the scheduled alarms. setUp puts AppPrefs back to the values
 * of a fresh install and adds a step counter sensor. counted() instead seeds memory as if a
 * running service had already counted part of a day. start() waits for both the service's started
 * flag and the storage-loaded broadcast, polling with waitFor because the loading runs on
 * background threads. Every controller is kept so tearDown can destroy it, and the default time
 * zone is restored.
 */
package com.seldara.ActivityTracker.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import app.billing2.AppPrefs;
import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;
import com.seldara.ActivityTracker.R;
import drive.DayRecord;
import drive.HourRecord;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.TimeZone;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class MotionServiceTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private final SensorManager sensors = context.getSystemService(SensorManager.class);
    private final NotificationManager notifications = context.getSystemService(NotificationManager.class);
    /**
     * A sensor object of the step counter type. setUp adds it to the sensor manager so the service
     * finds a step counter to listen to.
     */
    private final Sensor stepCounter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
    /**
     * Every controller start() built, kept so tearDown destroys each service, including ones a
     * test left running.
     */
    private final List<ServiceController<MotionService>> running = new ArrayList<>();

    @Before
    public void setUp() {
        // A fresh process: settings from a new install, no records in memory.
        AppPrefs.init(context);
        // Each list is replaced, not cleared, so a list an earlier test still holds is not changed
        // under it.
        AppPrefs.hourRecords = new ArrayList<>();
        AppPrefs.recentHours = new ArrayList<>();
        AppPrefs.unsyncedEvents = new ArrayList<>();
        AppPrefs.dayRecords = new ArrayList<>();
        AppPrefs.todaySteps = 0;
        AppPrefs.todayActiveTime = 0;
        AppPrefs.dataLoaded = false;
        AppPrefs.allDataLoaded = false;
        AppPrefs.mainMetric = 0;
        AppPrefs.targetWeeklySteps = 21000;
        AppPrefs.metricSystem = true;
        AppPrefs.userStepLength = 80;
        AppPrefs.userWeight = 80;
        AppPrefs.setDailyProgressNotification(false);
        // The flag is static, so it is reset here; otherwise a service from an earlier test would
        // carry its value into this one.
        MotionService.foregroundStarted = false;
        // Exact alarms are allowed, so the midnight alarm can be checked to the millisecond.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        shadowOf(sensors).addSensor(stepCounter);
    }

    /**
     * Initialised when the test object is built, before setUp runs, even though it is declared
     * after setUp.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        for (ServiceController<MotionService> service : running) {
            service.destroy();
        }
        // Lets the work that destroying the services posted run before the next test.
        idle();
    }

    /** Starts the service as the app does and waits until it has read its data and registered. */
    private MotionService start() {
        // The load sets allDataLoaded just before it broadcasts its end, so the broadcast is awaited.
        AtomicBoolean loaded = new AtomicBoolean(AppPrefs.allDataLoaded);
        // The receiver starts from allDataLoaded. When counted() has already marked the data
        // loaded, only service.started is waited for.
        BroadcastReceiver end = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                loaded.set(true);
            }
        };
        // The receiver is registered before the service is created, so an early end-of-load
        // broadcast is not missed.
        LocalBroadcastManager.getInstance(context).registerReceiver(end, new IntentFilter("DataFromStorageLoaded"));
        ServiceController<MotionService> controller =
                Robolectric.buildService(MotionService.class, new Intent(context, MotionService.class));
        running.add(controller);
        // The service is created, then given one start command with flags 0 and start id 1, as a
        // startService call would.
        MotionService service = controller.create().startCommand(0, 1).get();
        waitFor(() -> service.started && loaded.get());
        LocalBroadcastManager.getInstance(context).unregisterReceiver(end);
        return service;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The service does its loading and roll-ups on background threads. */
    private static void waitFor(BooleanSupplier done) {
        // A 10-second wall-clock deadline. Each round idles the main looper so that work the
        // background threads posted there can run.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle runs whatever was posted just as the condition became true.
        idle();
    }

    /** The step counter's running total since the phone's boot. */
    private void stepCounterReads(float total) {
        // One event with the counter's running total. The service turns differences between totals
        // into steps.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(stepCounter)
                .setValues(new float[] {total}).setTimestamp(System.nanoTime()).build());
        idle();
    }

    private String ongoingTitle() {
        // The title of notification id 1, which the service posted as its foreground notification.
        return shadowOf(notifications).getNotification(1).extras.getString(Notification.EXTRA_TITLE);
    }

    /**
     * Steps and the date and hour fields come from the arguments, and the other fields are fixed
     * values.
     */
    private static HourRecord hour(int steps, LocalDateTime at) {
        return new HourRecord(steps, 0, 10f, at.getHour(), at.getDayOfMonth(), at.getDayOfWeek().getValue(), 1,
                at.getMonthValue(), at.getYear());
    }

    /** The data in memory of a service that has counted the steps of this hour since its day began. */
    private static void counted(HourRecord last) {
        // The same record is the newest in both lists, and today's steps equal its count, as after
        // a service counted this hour from the day's start.
        AppPrefs.hourRecords = new ArrayList<>(List.of(last));
        AppPrefs.recentHours = new ArrayList<>(List.of(last));
        AppPrefs.todaySteps = last.steps;
        AppPrefs.allDataLoaded = true;
    }

    @Test
    public void stepCounterEventsRaiseTodaysStepsAndTheOngoingNotificationShowsThem() {
        MotionService service = start();
        assertTrue(shadowOf(sensors).hasListener(service, stepCounter));
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());

        // The first reading is the base; the readings after it add their difference.
        stepCounterReads(1000);
        stepCounterReads(2000);
        stepCounterReads(3500);

        assertEquals(2500, AppPrefs.todaySteps);
        assertEquals(2500, AppPrefs.hourRecords.get(0).steps);
        assertEquals(LocalDateTime.now().getHour(), AppPrefs.hourRecords.get(0).hour);
        // The count is shown with a thousands separator.
        assertEquals("Today: 2,500 steps", ongoingTitle());
        // 2500 steps of 80 cm are 2.0 km, and 2.0 km at 80 kg burn 125 kcal: the side stats.
        View shown = shadowOf(notifications).getNotification(1).contentView.apply(context, new FrameLayout(context));
        assertEquals("125", ((TextView) shown.findViewById(R.id.leftStatValue)).getText().toString());
        // The 2.0 km shows as "2", without a decimal.
        assertEquals("2", ((TextView) shown.findViewById(R.id.rightStatValue)).getText().toString());

        // Starting also set the alarms for midnight and for the reminder at 20:00.
        LocalDate today = LocalDate.now();
        // The next local midnight as epoch milliseconds, compared exactly with an alarm's trigger
        // time.
        long midnight = today.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // 20:00 today if it is still ahead, otherwise 20:00 tomorrow. It is matched within 2 s.
        LocalDateTime eight = today.atTime(20, 0).isAfter(LocalDateTime.now()) ? today.atTime(20, 0) : today.plusDays(1).atTime(20, 0);
        List<Long> alarms = new ArrayList<>();
        shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms().forEach(a -> alarms.add(a.getTriggerAtMs()));
        assertTrue(alarms.contains(midnight));
        assertTrue(alarms.stream().anyMatch(t -> Math.abs(t - eight.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()) < 2000));
    }

    @Test
    public void aNewDayOpensANewHourAndTodaysStepsStartAgain() {
        // The newest record is yesterday at 23:00 with 5000 steps.
        counted(hour(5000, LocalDateTime.now().minusDays(1).withHour(23)));
        start();
        // Base 100, then 140, which adds 40 steps.
        stepCounterReads(100);
        stepCounterReads(140);

        assertEquals(40, AppPrefs.todaySteps);
        // The new hour is put at index 0 in front of yesterday's record, and the 5000 are not
        // carried into today.
        assertEquals(2, AppPrefs.hourRecords.size());
        assertEquals(40, AppPrefs.hourRecords.get(0).steps);
        assertEquals(LocalDate.now().getDayOfMonth(), AppPrefs.hourRecords.get(0).day);
        assertEquals(5000, AppPrefs.hourRecords.get(1).steps);
    }

    @Test
    public void aNewHourOfTheSameDayOpensANewRecordAndAddsToToday() {
        if (LocalDateTime.now().getHour() == 0) {
            // Between 00:00 and 00:59 the hour before is yesterday's: run the day two hours east.
            TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(
                    TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000 + 7200)));
        }
        LocalDateTime anHourAgo = LocalDateTime.now().minusHours(1);
        counted(hour(300, anHourAgo));
        start();
        stepCounterReads(100);
        stepCounterReads(140);

        // The new hour's 40 plus the earlier hour's 300.
        assertEquals(340, AppPrefs.todaySteps);
        assertEquals(40, AppPrefs.hourRecords.get(0).steps);
        assertEquals(300, AppPrefs.hourRecords.get(1).steps);
    }

    @Test
    public void theBarometerCountsTheFloorsOfAClimbIntoTheHour() {
        Sensor barometer = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
        shadowOf(sensors).addSensor(barometer);
        counted(hour(300, LocalDateTime.now()));
        // The altitude starts from 0 for this test.
        AppPrefs.lastAltitude = 0;
        MotionService service = start();
        assertTrue(shadowOf(sensors).hasListener(service, barometer));

        // More than 20 readings on the ground floor, then one 7.6 m higher: two floors of 3 m.
        for (int i = 0; i < 22; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(barometer)
                    .setValues(new float[] {1000f}).setTimestamp(System.nanoTime()).build());
        }
        // 7.6 m over 3 m floors is 2.53, which counts as two whole floors in this hour's record.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(barometer)
                .setValues(new float[] {999.1f}).setTimestamp(System.nanoTime()).build());
        idle();

        assertEquals(2, AppPrefs.hourRecords.get(0).floors);
    }

    @Test
    public void theMidnightAlarmRollsOverToTheNewDayAndIsSetForTheNextMidnight() {
        counted(hour(5000, LocalDateTime.now().minusDays(1).withHour(23)));
        start();
        // Starting alone keeps yesterday's 5000 as today's steps. The roll-over comes with the
        // alarm.
        assertEquals(5000, AppPrefs.todaySteps);

        // The alarm's broadcast, as AlarmManager sends it at midnight.
        context.sendBroadcast(new Intent("MidnightNotificationsAlarm"));
        // The new day is rolled up on an IO thread and on the main thread, each into a list of its
        // own, so a list that holds both days is read whole.
        AtomicReference<List<DayRecord>> days = new AtomicReference<>();
        waitFor(() -> {
            // The static reference is read on every poll. The list that held both days is kept, so
            // a later replacement cannot change what the assertions below read.
            days.set(AppPrefs.dayRecords);
            return days.get().size() == 2;
        });

        assertEquals(0, AppPrefs.todaySteps);
        assertEquals(0, AppPrefs.hourRecords.get(0).steps);
        assertEquals(LocalDate.now().getDayOfMonth(), AppPrefs.hourRecords.get(0).day);
        // Yesterday's day record is at index 1 and keeps its 5000 steps.
        assertEquals(5000, days.get().get(1).steps);
        assertEquals("Today: 0 steps", ongoingTitle());
        long nextMidnight = LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals(nextMidnight,
                shadowOf(context.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void theGoalNotificationIsPostedOnceADay() {
        AppPrefs.setDailyProgressNotification(true);
        // A weekly target of 7000. The readings 550 and 1100 lie below and above 1000, a seventh
        // of it.
        AppPrefs.targetWeeklySteps = 7000;
        start();
        // A reading of 0 sets the base, so each later total equals today's steps.
        stepCounterReads(0);

        stepCounterReads(550);
        assertEquals(context.getString(R.string.keep_going),
                shadowOf(notifications).getNotification(2).extras.getString(Notification.EXTRA_TEXT));

        stepCounterReads(1100);
        assertEquals(context.getString(R.string.congratz_daily_goal),
                shadowOf(notifications).getNotification(2).extras.getString(Notification.EXTRA_TEXT));

        // The goal notification is cancelled as a user would. The next reading past the goal must
        // not post it again on the same day.
        notifications.cancel(2);
        stepCounterReads(1500);
        assertNull(shadowOf(notifications).getNotification(2));
        // The day it was shown is kept, so a service started again today does not post it either.
        assertEquals(LocalDate.now() + " 00:00", AppPrefs.pref.getString("DailyProgress100LastShownDate", ""));
    }

    @Test
    public void aServiceStartedAfreshReadsBackTheSavedSteps() {
        start();
        stepCounterReads(1000);
        stepCounterReads(1120);
        // Removed from running so tearDown does not destroy this service a second time.
        running.remove(0).destroy();
        idle();

        // A new process: nothing in memory until the service has read the saved data.
        AppPrefs.hourRecords = new ArrayList<>();
        AppPrefs.recentHours = new ArrayList<>();
        AppPrefs.todaySteps = 0;
        AppPrefs.allDataLoaded = false;
        // The second service reads back 1120 − 1000 = 120 saved steps.
        start();

        assertEquals(120, AppPrefs.todaySteps);
        assertEquals(120, AppPrefs.hourRecords.get(0).steps);
        assertEquals("Today: 120 steps", ongoingTitle());
    }

    @Test
    public void theWatchAskingForSettingsGetsThemAsTheSettingsItem() {
        start();
        // Changed after the start, so the reply must carry the current value, not one read at
        // start.
        AppPrefs.targetWeeklySteps = 49000;
        List<DataEvent> received = new ArrayList<>();
        // Collects every data item change the service puts, like a watch listening for updates.
        DataClient.OnDataChangedListener watch = events -> events.forEach(received::add);
        Wearable.getDataClient(context).addListener(watch);

        // The request arrives as a message on the /wear path whose payload is the UTF-8 text.
        Wearable.getMessageClient(context).sendMessage("phone", "/wear",
                "RequestingSettings".getBytes(StandardCharsets.UTF_8));
        idle();

        assertEquals("/settings", received.get(0).getDataItem().getUri().getPath());
        assertEquals(49000, DataMapItem.fromDataItem(received.get(0).getDataItem()).getDataMap().getInt("TargetWeeklySteps"));
        Wearable.getDataClient(context).removeListener(watch);
    }

    @Test
    public void bootCompletedStartsTheService() {
        // The package makes the broadcast reach only this app's receivers.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()));
        idle();

        // The receiver started MotionService instead of doing the work itself.
        Intent started = shadowOf((Application) context).getNextStartedService();
        assertEquals(MotionService.class.getName(), started.getComponent().getClassName());
    }
}
