/*
 * Robolectric tests that place the app's home-screen widgets through a shadowed AppWidgetManager,
 * feed them step data through the static AppPrefs fields, and check the text and bitmaps each
 * widget then shows. A test places widgets with place and reads them back with shown, image and
 * value; update reruns one provider's onUpdate for a single id after a setting changes. The first
 * test reaches the widgets only through a started MotionService and the data file it reads. setUp
 * resets the statics the widgets read because they outlive each test, and tearDown destroys any
 * service a test started.
 */
package com.seldara.ActivityTracker.Interface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.billing2.AppPrefs;
import com.seldara.ActivityTracker.Engine.MotionService;
import com.seldara.ActivityTracker.R;
import drive.HourRecord;
import storage.ActivityHost;
import util.AppUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WidgetsTest.HomeScreen.class)
public class WidgetsTest {

    /**
     * The home screen's part of AppWidgetManager that Robolectric leaves out: views a provider sends
     * for its ComponentName reach each of its placed widgets, and the host keeps its own copies of
     * their bitmaps (on a device they come by parcel).
     */
    @Implements(AppWidgetManager.class)
    public static class HomeScreen extends ShadowAppWidgetManager {
        /**
         * A provider-wide update is applied to each placed widget of that provider in turn; with
         * no placed widgets the loop does nothing.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            for (int id : getAppWidgetIds(provider)) {
                updateAppWidget(id, views);
                // The copy runs after updateAppWidget(id, views), since it walks the view that
                // update has just built for this id.
                keepBitmaps(getViewFor(id));
            }
        }

        /**
         * Depth-first walk: each ImageView showing a BitmapDrawable gets an immutable copy in the
         * same config, and other views keep what they show.
         */
        private static void keepBitmaps(View view) {
            if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
                Bitmap shown = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
                ((ImageView) view).setImageBitmap(shown.copy(shown.getConfig(), false));
            }
            // The ViewGroup check sits in the loop condition, so a leaf view runs no rounds.
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                keepBitmaps(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Charts that share widget_main and draw one bitmap into R.id.image; widgetSizes pairs its
     * frames with this order by index, and strips[0] is the one clicked in the first test.
     */
    private static final Class<?>[] STRIPS = {WidgetWheel.class, WidgetHours.class, WidgetDays.class,
            WidgetDoubleWithHours.class, WidgetDoubleWithDays.class, WidgetTriple.class};

    private final Context context = ApplicationProvider.getApplicationContext();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(context);
    /**
     * Services started by a test, kept so that tearDown can destroy them even after an assertion
     * fails.
     */
    private final List<ServiceController<MotionService>> running = new ArrayList<>();

    @Before
    public void setUp() {
        // init runs before the assignments below, so these values win over whatever init loads.
        AppPrefs.init(context);
        AppPrefs.hourRecords = new ArrayList<>();
        AppPrefs.recentHours = new ArrayList<>();
        AppPrefs.dayRecords = new ArrayList<>();
        AppPrefs.todaySteps = 0;
        // Left false so that the first test's wait loop ends only once the load has finished.
        AppPrefs.allDataLoaded = false;
        AppPrefs.mainMetric = 0;
        AppPrefs.metricSystem = true;
        AppPrefs.userStepLength = 80;
        AppPrefs.userWeight = 80;
        // 10000 steps a day; the calories' goal far out of reach.
        AppPrefs.targetWeeklySteps = 70000;
        AppPrefs.weeklyCaloriesTarget = 70000;
        // A static that would otherwise carry a service's start over into the next test.
        MotionService.foregroundStarted = false;
    }

    @After
    public void tearDown() {
        running.forEach(ServiceController::destroy);
        // Runs any main-looper messages still queued, so none of them run during the next test.
        idle();
    }

    private static void idle() {
        // Runs the messages due now on the paused main looper; delayed ones stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private int place(Class<?> kind, int layout) {
        // The cast is needed because STRIPS holds Class<?>.
        return shadowOf(manager).createWidget((Class<? extends AppWidgetProvider>) kind, layout);
    }

    private void update(int id) {
        // Calls onUpdate on the provider instance the shadow made for this id, with just that id,
        // so the widget is rebuilt from the current AppPrefs values.
        shadowOf(manager).getAppWidgetProviderFor(id).onUpdate(context, manager, new int[] {id});
    }

    private View shown(int id) {
        return shadowOf(manager).getViewFor(id);
    }

    private Bitmap image(int id, int viewId) {
        // Expects an ImageView holding a BitmapDrawable under viewId; anything else ends the test
        // with a cast or null error.
        return ((BitmapDrawable) ((ImageView) shown(id).findViewById(viewId)).getDrawable()).getBitmap();
    }

    private String value(int id) {
        // Every test reads the widget's value from burntCal, whatever the main metric is: steps
        // with mainMetric 0, km with 2.
        return ((TextView) shown(id).findViewById(R.id.burntCal)).getText().toString();
    }

    @Test
    public void theServiceRefreshesAllEightWidgetsWithTodaysStepsAndATapOpensTheApp() {
        int simple = place(WidgetSimple.class, R.layout.widget_card);
        int complex = place(WidgetComplex.class, R.layout.widget_complex);
        // Copied so the baseline stays fixed, whatever later happens to the bitmap the widget
        // shows.
        Bitmap wheel = image(complex, R.id.widget_wheel).copy(Bitmap.Config.ARGB_8888, false);
        int[] strips = new int[STRIPS.length];
        Bitmap[] before = new Bitmap[STRIPS.length];
        for (int i = 0; i < STRIPS.length; i++) {
            strips[i] = place(STRIPS[i], R.layout.widget_main);
            before[i] = image(strips[i], R.id.image).copy(Bitmap.Config.ARGB_8888, false);
        }
        // todaySteps is 0 from setUp, so the simple widget starts at "0".
        assertEquals("0", value(simple));

        // The data file holds 7000 steps of this hour; the service reads it at its start and then
        // sends the widgets their updates.
        LocalDateTime now = LocalDateTime.now();
        AppPrefs.hourRecords.add(new HourRecord(7000, 0, 60f, now.getHour(), now.getDayOfMonth(),
                now.getDayOfWeek().getValue(), 1, now.getMonthValue(), now.getYear()));
        new ActivityHost(context).saveData("", AppPrefs.lock, false);
        // Cleared after the save, so the 7000 steps can reach the widgets only through the service
        // reading the file.
        AppPrefs.hourRecords = new ArrayList<>();
        // Lets exact-alarm scheduling succeed while the service starts.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        ServiceController<MotionService> service =
                Robolectric.buildService(MotionService.class, new Intent(context, MotionService.class));
        running.add(service);
        // Create, then startCommand with flags 0 and startId 1, in the order Android uses.
        service.create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s of wall time, idling the main looper each round while the load runs
        // off it; on timeout the loop just ends and the assertions below fail.
        while (!(service.get().started && AppPrefs.allDataLoaded) && System.currentTimeMillis() < end) {
            idle();
        }
        // A last idle runs the widget updates posted after both flags turned true.
        idle();

        assertEquals("7,000", value(simple));
        // Only checks that the wheel and each strip were redrawn, not which pixels changed.
        assertFalse(wheel.sameAs(image(complex, R.id.widget_wheel)));
        for (int i = 0; i < STRIPS.length; i++) {
            assertFalse(STRIPS[i].getSimpleName(), before[i].sameAs(image(strips[i], R.id.image)));
        }

        // getNextStartedActivity takes the oldest started activity, so each round checks the
        // activity its own click opened; if a click opens nothing, opened is null and the test
        // fails.
        for (int id : new int[] {simple, complex, strips[0]}) {
            shown(id).performClick();
            Intent opened = shadowOf((Application) context).getNextStartedActivity();
            assertEquals("com.seldara.ActivityTracker.Interface.ActivityNavigation", opened.getComponent().getClassName());
        }
    }

    @Test
    public void theMainMetricDrivesTheWheelAndTheSimpleWidgetsValue() {
        // Set before placing, so the first update already draws 10000 steps, the whole daily goal
        // of 70000 / 7.
        AppPrefs.todaySteps = 10000;
        int complex = place(WidgetComplex.class, R.layout.widget_complex);
        int simple = place(WidgetSimple.class, R.layout.widget_card);
        // A point near the end of the wheel's arc (160 px on Robolectric's 320 px wide screen): lit
        // by the green end of the progress arc once the day's goal is reached, else the dim track.
        assertTrue(Color.green(image(complex, R.id.widget_wheel).getPixel(128, 137)) > 200);
        assertEquals("10,000", value(simple));

        // 10000 steps burn 499 kcal, 5% of the calories' goal, and walk 8 km.
        AppPrefs.mainMetric = 1;
        update(complex);
        assertTrue(Color.green(image(complex, R.id.widget_wheel).getPixel(128, 137)) < 100);
        AppPrefs.mainMetric = 2;
        // With userStepLength 80 from setUp: 10000 × 80 = 800000, shown as "8".
        update(simple);
        assertEquals("8", value(simple));
    }

    @Test
    public void anHourWithStepsButNoFloorsGetsItsStepBar() {
        // withHour keeps today's date; the record goes into recentHours, the list this test feeds
        // the hours widget from.
        LocalDateTime ten = LocalDateTime.now().withHour(10);
        AppPrefs.recentHours.add(new HourRecord(7000, 0, 60f, 10, ten.getDayOfMonth(), ten.getDayOfWeek().getValue(), 1,
                ten.getMonthValue(), ten.getYear()));
        int hours = place(WidgetHours.class, R.layout.widget_main);

        // Hour 10's bar in the 1024 px chart: 76 + 10 x 37.9 px from the left, reaching down to 547.
        assertEquals(AppUtils.colorFor(AppPrefs.colorAccent), image(hours, R.id.image).getPixel(455, 500));
    }

    @Test
    public void widgetSizes() {
        // The strips give each chart a square frame of the 1024 px width.
        int[][] frames = {{1024, 1024}, {1024, 1024}, {1024, 1024}, {1024, 512}, {1024, 512}, {1023, 341}};
        for (int i = 0; i < STRIPS.length; i++) {
            // Read right after placing, so each size comes from the first update alone.
            Bitmap strip = image(place(STRIPS[i], R.layout.widget_main), R.id.image);
            assertEquals(STRIPS[i].getSimpleName(), frames[i][0], strip.getWidth());
            assertEquals(STRIPS[i].getSimpleName(), frames[i][1], strip.getHeight());
        }

        // The simple widget takes its large card from two columns, 110 dp.
        int simple = place(WidgetSimple.class, R.layout.widget_card);
        Bundle size = new Bundle();
        // 109 is just below the 110 the card needs, so the widget keeps its vertical layout.
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 109);
        manager.updateAppWidgetOptions(simple, size);
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) shown(simple)).getOrientation());
        // The same bundle is sent again with only the minimum width changed.
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 110);
        manager.updateAppWidgetOptions(simple, size);
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) shown(simple)).getOrientation());
        // The layout switch keeps the value, still "0".
        assertEquals("0", value(simple));
    }
}
