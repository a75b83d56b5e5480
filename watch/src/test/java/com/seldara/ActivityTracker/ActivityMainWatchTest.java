package com.seldara.ActivityTracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.seldara.ActivityTracker.Interface.ActivityMainWatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        AppState.hoursList.add(new HourRecord(1200, 0, 9f, now.getHour(), now.getDayOfMonth(),
                now.getDayOfWeek().getValue(), 1, now.getMonthValue(), now.getYear()));
        AppState.todaySteps = 1200;
        AppState.isDataLoaded = true;

        ActivityMainWatch activity = Robolectric.buildActivity(ActivityMainWatch.class).setup().get();

        assertEquals(3, activity.recyclerViewAdapter.getItemCount());
        assertEquals(View.VISIBLE, activity.binding.recyclerView.getVisibility());
        assertEquals(View.GONE, activity.binding.progressBar.getVisibility());
        assertEquals(Manifest.permission.ACTIVITY_RECOGNITION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
