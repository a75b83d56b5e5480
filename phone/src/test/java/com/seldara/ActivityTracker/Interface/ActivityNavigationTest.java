/*
 * Tests ActivityNavigation, the main screen, through MainScreenSupport. Each test begins from
 * reset(), starts the screen with start(), and tearDown calls stop(). The tests cover the tabs and
 * pager, first-launch onboarding and install dating, when the rating request appears, the way from
 * a trends card to details and back to a day, activity updates driving the step service's
 * stopwatch, the weekly overview dialog, and the pro user's celebration. Several tests launch the
 * screen twice in one method. Between the two launches they call stop() and reset(), and reload
 * AppPrefs.init from the prefs so the second launch sees what the first stored.
 */
package com.seldara.ActivityTracker.Interface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import app.billing2.AppPrefs;
import app.ui2.AlertDialog2;
import app.ui2.AlertType;
import app.ui2.ConfettiView;
import app.ui2.DayFragment;
import app.ui2.SettingsFragment;
import app.ui2.TrendsFragment;
import app.ui2.ViewMode;
import engine.ActivityRecognitionService;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.seldara.ActivityTracker.Engine.MotionService;
import com.seldara.ActivityTracker.MainScreenSupport;
import com.seldara.ActivityTracker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ActivityNavigationTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * The default shared preferences file. Tests write keys here with commit() and then call
     * AppPrefs.init to read them back in.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName() + "_preferences", 0);
    /**
     * Compared as a class name string with the component of each started intent.
     */
    private static final String ONBOARDING = "com.seldara.ActivityTracker.Interface.ActivityOnboarding";
    /**
     * The format of the stored dates, such as the install date and the weekly overview's last
     * shown date.
     */
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    @Before
    public void setUp() {
        MainScreenSupport.reset();
    }

    @After
    public void tearDown() {
        MainScreenSupport.stop();
    }

    @Test
    public void startShowsTheThreeTabsOverTheBoundServiceAndThePlaceholderAd() {
        MainScreenSupport.returningUser();
        MainScreenSupport.writeRecords(3, 500);
        ActivityNavigation activity = MainScreenSupport.start();

        BottomNavigationView tabs = activity.findViewById(R.id.navigation);
        assertEquals(3, tabs.getMenu().size());
        assertEquals("Trends", tabs.getMenu().getItem(0).getTitle().toString());
        // The pager opens on index 1, the Today page.
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertTrue(activity.getFragment(1) instanceof DayFragment);
        Class<?>[] pages = {TrendsFragment.class, DayFragment.class, SettingsFragment.class};
        for (int i = 0; i < 3; i++) {
            // The loop relies on the menu item ids being 0, 1 and 2, matching the pages they
            // select.
            tabs.setSelectedItemId(i);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, activity.viewPager.getCurrentItem());
            assertTrue(pages[i].isInstance(activity.getFragment(i)));
            assertTrue(activity.getFragment(i).isResumed());
        }
        // The step service was started and the screen holds its binder.
        assertSame(MainScreenSupport.service.get(), activity.getBinder().service);
        // The intro is gone; no ad fills, so the app's placeholder shows under the empty banner.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_banner).getVisibility());
        // The placeholder container and its view differ in visibility: the container is INVISIBLE
        // while the view inside it is VISIBLE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.placeholderAd).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.placeholderAdView).getVisibility());
    }

    @Test
    public void firstLaunchOpensOnboardingAndDatesTheInstallLaterLaunchesBackdateIt() {
        // No returningUser() first, so this is a first launch.
        ActivityNavigation first = MainScreenSupport.start();
        Intent next = shadowOf(app).getNextStartedActivity();
        // Skips any other started activities until the onboarding intent appears, or none are
        // left.
        while (next != null && (next.getComponent() == null || !ONBOARDING.equals(next.getComponent().getClassName()))) {
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("onboarding opened", next);
        LocalDateTime installed = LocalDateTime.parse(AppPrefs.appInstallDate, MINUTE);
        // The install is dated now, within one minute.
        assertTrue(Duration.between(installed, LocalDateTime.now()).toMinutes() <= 1);
        assertEquals(1, AppPrefs.appLaunchCounter);
        // Within the first day no ad is shown.
        assertEquals(View.GONE, first.findViewById(R.id.ad_banner).getVisibility());
        MainScreenSupport.stop();

        // An update from a version that stored no date: dated two days back, no onboarding.
        MainScreenSupport.reset();
        // commit() writes synchronously, so init on the next line reads the values. An empty
        // install date with 7 earlier launches stands for an update.
        prefs.edit().putBoolean("ShowOnboarding", false).putInt("AppLaunchCounter", 7).putString("AppInstallDate", "").commit();
        AppPrefs.init(app);
        // Clears the first launch's intents, so the loop below sees only those the second launch
        // started.
        shadowOf(app).clearNextStartedActivities();
        MainScreenSupport.start();
        assertEquals(LocalDate.now().minusDays(2), LocalDateTime.parse(AppPrefs.appInstallDate, MINUTE).toLocalDate());
        assertEquals(8, AppPrefs.appLaunchCounter);
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            assertTrue(i.getComponent() == null || !ONBOARDING.equals(i.getComponent().getClassName()));
        }
    }

    @Test
    public void theRatingRequestWaitsForTheTwentiethLaunchOfTheVersionOnADayPastTheGoal() throws Exception {
        MainScreenSupport.returningUser();
        MainScreenSupport.writeRecords(2, 5000);
        // 18 launches of version 3.3.2 are stored before this launch.
        prefs.edit().putString("ReviewRequest.AppVersion", "3.3.2").putInt("ReviewRequest.VersionLaunches", 18).commit();

        // The 19th launch: the day is past 130% of the goal, but the version is too new to ask.
        MainScreenSupport.start();
        assertEquals(19, prefs.getInt("ReviewRequest.VersionLaunches", 0));
        // The timer is scheduled even though this launch must not show the request.
        assertNotNull(MainScreenSupport.screen.get().timerReviewShowup);
        // 5.5 s of real sleep, then an idle that runs whatever the timer posted. No dialog
        // appears.
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        MainScreenSupport.stop();

        // The 20th launch asks, once; "Remind me later" is stored and closes the request.
        MainScreenSupport.reset();
        // Reloads the 19 stored launches, so this start is the 20th.
        AppPrefs.init(app);
        ActivityNavigation activity = MainScreenSupport.start();
        assertTrue(activity.reviewRequest.enabled);
        MainScreenSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog2 request = (AlertDialog2) ShadowDialog.getLatestDialog();
        assertEquals(AlertType.ReviewRequest, request.getAlertType());
        assertTrue(request.isShowing());
        // enabled turns false once the dialog is up, so one launch asks only once.
        assertFalse(activity.reviewRequest.enabled);
        request.getContainer().findViewById(6).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(request.isShowing());
        assertTrue(prefs.getBoolean("ReviewRequest.RemindLater", false));
    }

    @Test
    public void aTrendsCardOpensDetailsOnItsPeriodAndADayPickedThereLeadsToTheTodayTab() {
        MainScreenSupport.returningUser();
        MainScreenSupport.writeRecords(20, 600);
        ActivityNavigation activity = MainScreenSupport.start();
        BottomNavigationView tabs = activity.findViewById(R.id.navigation);
        tabs.setSelectedItemId(0);
        shadowOf(Looper.getMainLooper()).idle();

        ((TrendsFragment) activity.getFragment(0)).getCardViews().get(4).performClick();
        Intent details = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ActivityDetails.class.getName(), details.getComponent().getClassName());
        assertEquals(ViewMode.Weeks.ordinal(), details.getIntExtra("OpenSubview", -1));

        // A long press on yesterday there returns it; the main screen comes back on the Today tab showing that day.
        MainScreenSupport.screen.pause().stop();
        // Index 1 is yesterday, which is why the label below reads label_yesterday.
        AppPrefs.shownDayIndex = 1;
        shadowOf(activity).receiveResult(details, Activity.RESULT_OK, new Intent().putExtra("ActivityType", 1));
        MainScreenSupport.screen.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tabs.getSelectedItemId());
        assertEquals(1, activity.viewPager.getCurrentItem());
        DayFragment today = (DayFragment) activity.getFragment(1);
        assertEquals(app.getString(R.string.label_yesterday), today.labelCurrentDay.getText().toString());
        // A plain return to the app opens on today again.
        MainScreenSupport.screen.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // After a plain return the shown day index is back to 0, today.
        assertEquals(0, AppPrefs.shownDayIndex);
    }

    /** Runs the activity recognition service for each update sent to it, as Android would; false if none came. */
    private boolean deliverActivityUpdates() {
        boolean delivered = false;
        // Drains every started service. Only the activity recognition ones are run, and the others
        // are dropped.
        for (Intent sent = shadowOf(app).getNextStartedService(); sent != null; sent = shadowOf(app).getNextStartedService()) {
            if (ActivityRecognitionService.class.getName().equals(sent.getComponent().getClassName())) {
                Robolectric.buildService(ActivityRecognitionService.class, sent).create().startCommand(0, 1);
                delivered = true;
            }
        }
        return delivered;
    }

    @Test
    public void activityUpdatesStartAndStopTheStepServicesStopwatchOnceMotionIsAllowed() {
        ActivityRecognitionClient recognition = ActivityRecognition.getClient(app);
        MainScreenSupport.returningUser();
        // With the permission denied, a reported activity starts no recognition service.
        shadowOf(app).denyPermissions(android.Manifest.permission.ACTIVITY_RECOGNITION);
        MainScreenSupport.start();
        recognition.report(new DetectedActivity(DetectedActivity.ON_FOOT));
        assertFalse(deliverActivityUpdates());
        MainScreenSupport.stop();

        // A second launch without the denial, in which the reports do reach the service.
        MainScreenSupport.reset();
        MainScreenSupport.returningUser();
        MainScreenSupport.start();
        MotionService service = MainScreenSupport.service.get();
        assertFalse(service.getStopWatchRunning());
        recognition.report(new DetectedActivity(DetectedActivity.ON_FOOT));
        assertTrue(deliverActivityUpdates());
        // The stopwatch changes asynchronously after the update, so it is polled.
        MainScreenSupport.waitFor(() -> service.getStopWatchRunning());
        recognition.report(new DetectedActivity(DetectedActivity.STILL));
        assertTrue(deliverActivityUpdates());
        MainScreenSupport.waitFor(() -> !service.getStopWatchRunning());
    }

    @Test
    public void aWeekOfRecordsBringsTheWeeklyOverviewSixSecondsAfterTheDataIsLoadedOnceAWeek() {
        // The overview waits for 9:00 on the week's first day: pick a week that began before now.
        LocalDateTime now = LocalDateTime.now();
        // In the UK a week begins on Monday, so on a Sunday morning the week began six days
        // earlier and its 9:00 has passed.
        Locale.setDefault(now.getHour() < 10 && now.getDayOfWeek() == DayOfWeek.SUNDAY ? Locale.UK : Locale.US);
        MainScreenSupport.returningUser();
        prefs.edit().putBoolean("WeeklyOverviewNotification", true).commit();
        AppPrefs.init(app);
        MainScreenSupport.writeRecords(15, 1000);
        // Unpaused, each frame moves the clock while start() awaits the load; a slow machine would
        // then pass the six seconds before the first check.
        ShadowChoreographer.setPaused(true);

        MainScreenSupport.start();
        Dialog overview = ShadowDialog.getLatestDialog();
        assertTrue(overview == null || !overview.isShowing());
        // Six seconds of looper time from the end of the load bring the overview dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        AlertDialog2 dialog = (AlertDialog2) ShadowDialog.getLatestDialog();
        assertEquals(AlertType.WeeklyOverview, dialog.getAlertType());
        assertTrue(dialog.isShowing());
        // Index 1 of weekRecords is the week the overview rates.
        assertEquals(AppPrefs.weekRecords.get(1).steps, dialog.getRating());
        // The percent is the week's steps over the 21000 weekly target, times 100, rounded. For
        // example, 7000 steps gives 33.
        assertEquals(Math.round(AppPrefs.weekRecords.get(1).steps / 21000f * 100), dialog.getPercent());
        // The overview is dated today, so it does not come again within the same week.
        assertEquals(now.toLocalDate(), LocalDateTime.parse(AppPrefs.weeklyOverviewLastShownDate, MINUTE).toLocalDate());

        // Accept, once the confetti has started, closes it and stops the confetti, whose timers would
        // otherwise run on into the next tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        FragmentSettingsTest.press(app.getString(R.string.General_Accept));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aProUserPastTheDailyGoalGetsTheCelebrationOnceADayAndNoAds() {
        // As for the overview: the celebration's three seconds run on the test's idles alone.
        ShadowChoreographer.setPaused(true);
        MainScreenSupport.returningUser();
        // Pro is set before the records and the start, so the first launch already runs as a pro
        // user.
        AppPrefs.setProVersion(true);
        MainScreenSupport.writeRecords(2, 5000);

        ActivityNavigation activity = MainScreenSupport.start();
        FrameLayout content = activity.findViewById(android.R.id.content);
        // The celebration is the last view added to the content frame.
        ConfettiView celebration = (ConfettiView) content.getChildAt(content.getChildCount() - 1);
        assertTrue(celebration.running);
        // The date stored as shown is today, which keeps later refreshes today from celebrating
        // again.
        assertEquals(LocalDate.now().toString(), AppPrefs.targetReachedAnimLastShownDate);
        assertEquals(View.GONE, activity.findViewById(R.id.ad_banner).getVisibility());

        // Later refreshes that day celebrate no more.
        int children = content.getChildCount();
        // A later refresh on the same day adds no second celebration view.
        activity.refreshAds(false, false);
        assertEquals(children, content.getChildCount());
    }
}
