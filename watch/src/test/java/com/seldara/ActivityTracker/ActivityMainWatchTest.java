/*
 * Runs the watch's main screen under Robolectric, with AppState either filled by hand or loaded
 * from stored records, and checks the page count, which view is visible, the permission requested
 * and the step text drawn. Each test starts from reset state.
 */
package com.seldara.ActivityTracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.seldara.ActivityTracker.Interface.ActivityMainWatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDateTime;

import drive.HourRecord;
import state.AppState;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainWatchTest {
    @Before
    public void setUp() {
        WatchTestSupport.resetState();
    }

    @Test
    public void showsThreePagesFromTheRecordsAndAsksForThePermission() {
        LocalDateTime now = LocalDateTime.now();
        // A single record for the current hour, consistent with todaySteps, so the screen builds
        // its pages without loading.
        AppState.hoursList.add(new HourRecord(1200, 0, 9f, now.getHour(), now.getDayOfMonth(),
                now.getDayOfWeek().getValue(), 1, now.getMonthValue(), now.getYear()));
        AppState.todaySteps = 1200;
        AppState.isDataLoaded = true;

        ActivityMainWatch activity = Robolectric.buildActivity(ActivityMainWatch.class).setup().get();

        // With data already loaded the screen shows its three pages and hides the progress bar.
        assertEquals(3, activity.recyclerViewAdapter.getItemCount());
        assertEquals(View.VISIBLE, activity.binding.recyclerView.getVisibility());
        assertEquals(View.GONE, activity.binding.progressBar.getVisibility());
        assertEquals(Manifest.permission.ACTIVITY_RECOGNITION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    @Config(shadows = WatchStart.TextRecordingCanvas.class)
    public void showsTodaysStoredStepsOnTheRingAndInTheHistoryAsSoonAsTheyAreLoaded() {
        WatchTestSupport.storeThisHour(ApplicationProvider.getApplicationContext(), 5300);
        ActivityMainWatch activity = Robolectric.buildActivity(ActivityMainWatch.class).setup().get();

        // Loading after setup sends DataFromStorageLoaded; idling the main looper delivers it, so
        // the screen redraws before the asserts.
        AppState.loadData(activity);
        shadowOf(Looper.getMainLooper()).idle();

        // The recording canvas captures every drawn text: the ring shows the count alone, and the
        // history row starts with it followed by two spaces.
        assertTrue(WatchStart.TEXTS.contains("5,300"));
        assertTrue(WatchStart.TEXTS.stream().anyMatch(text -> text.startsWith("5,300  ")));
    }
}
