/*
 * Checks the watch's ranged-value complication sources by running each one as a Robolectric
 * service and reading the data it hands back. Each test resets AppState, sets the figures the
 * source reads, then calls ask, which collects the listener's answer once the main looper has run.
 * The first test sets the figures straight in AppState. The second turns off isDataLoaded, so the
 * answer has to come from the hour record stored in the Data preferences.
 */
package com.seldara.ActivityTracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.Resources;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;
import androidx.wear.watchface.complications.data.ComplicationData;
import androidx.wear.watchface.complications.data.ComplicationType;
import androidx.wear.watchface.complications.data.RangedValueComplicationData;
import androidx.wear.watchface.complications.datasource.ComplicationDataSourceService;
import androidx.wear.watchface.complications.datasource.ComplicationRequest;

import com.seldara.ActivityTracker.Interface.ComplicationCaloriesTitle;
import com.seldara.ActivityTracker.Interface.ComplicationStepsTitle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;

import state.AppState;

@RunWith(RobolectricTestRunner.class)
public class ComplicationTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        // Reset first so that fields set by an earlier test in the same JVM do not leak in;
        // isDataLoaded is then set true so the sources read AppState's in-memory figures.
        WatchTestSupport.resetState();
        AppState.isDataLoaded = true;
    }

    /** Asks the data source as the system does and returns its answer. */
    private RangedValueComplicationData ask(ComplicationDataSourceService source) {
        // A one-slot array lets the anonymous listener hand back its result, because a local
        // captured by it must be effectively final.
        ComplicationData[] answer = new ComplicationData[1];
        source.onComplicationRequest(new ComplicationRequest(7, ComplicationType.RANGED_VALUE, false),
                new ComplicationDataSourceService.ComplicationRequestListener() {
                    @Override
                    public void onComplicationData(ComplicationData data) {
                        answer[0] = data;
                    }
                });
        // Runs whatever the source posted to the main looper, so the listener has fired before the
        // cast; if it never fires, the method returns null.
        shadowOf(Looper.getMainLooper()).idle();
        return (RangedValueComplicationData) answer[0];
    }

    @Test
    public void answersTodaysFigureAgainstASeventhOfTheWeeklyGoalCappedAtOne() {
        Resources resources = app.getResources();
        AppState.weight = 80;
        AppState.weeklyCaloriesTarget = 1400;
        AppState.todaySteps = 2500;

        RangedValueComplicationData calories = ask(Robolectric.buildService(ComplicationCaloriesTitle.class).create().get());
        // A weeklyCaloriesTarget of 1400 is 200 a day, so the 100 calories shown give a value of
        // 100 / 200 = 0.5.
        assertEquals("100", calories.getText().getTextAt(resources, Instant.now()).toString());
        assertEquals("CALORIES", calories.getTitle().getTextAt(resources, Instant.now()).toString());
        assertEquals(0.5f, calories.getValue(), 0.001f);

        // More steps push today's figure past the daily share, and the value stops at 1, the same
        // as the max.
        AppState.todaySteps = 8000;
        RangedValueComplicationData calorieCap = ask(Robolectric.buildService(ComplicationCaloriesTitle.class).create().get());
        assertEquals(1f, calorieCap.getValue(), 0f);
        assertEquals(1f, calorieCap.getMax(), 0f);
    }

    @Test
    public void beforeTheServiceHasRunItAnswersFromTheStoredRecords() {
        AppState.isDataLoaded = false;
        WatchTestSupport.storeThisHour(app, 3000);

        RangedValueComplicationData steps = ask(Robolectric.buildService(ComplicationStepsTitle.class).create().get());
        // With the default 21000 weekly steps the daily share is 3000, so the stored 3000 steps
        // read as a full 1.
        assertEquals("3,000", steps.getText().getTextAt(app.getResources(), Instant.now()).toString());
        assertEquals(1f, steps.getValue(), 0f);
    }
}
