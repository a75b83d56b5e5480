/*
 * Checks the Google Fit import screen end to end under Robolectric. Steps are written into the Fit
 * history client, and the GoogleFit activity is started either from the settings row or directly.
 * The test answers the sign-in screen the activity asks for, polls the main looper until the
 * activity finishes, and then compares AppPrefs.hourRecords with the expected hours. setUp clears
 * the records in memory and signs out, so each test decides whether an account is already signed
 * in when the import starts. Every started activity is kept so tearDown can cancel its timer, and
 * the default time zone is restored after each test.
 */
package com.seldara.ActivityTracker.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.fragment.NavHostFragment;
import androidx.test.core.app.ApplicationProvider;

import app.billing2.AppPrefs;
import app.ui2.AlertDialog2;
import app.ui2.PreferenceView;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.SignInHost;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.seldara.ActivityTracker.Interface.FragmentSettings;
import com.seldara.ActivityTracker.Interface.FragmentSettingsTest;
import com.seldara.ActivityTracker.R;
import drive.DayRecord;
import drive.HourRecord;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The Google Fit import from the settings, against the sign-in and Fit history stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class GoogleFitTest {
    /**
     * The scope the import reads with. Tests grant it through signIn to give access, and leave it
     * out to stand for an account without fitness access.
     */
    private static final Scope FITNESS = new Scope(FitnessOptions.ACTIVITY_READ);

    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Every GoogleFit that start() created, kept so tearDown can cancel each one's timer even when
     * an assertion failed first.
     */
    private final List<GoogleFit> started = new ArrayList<>();
    /**
     * Captured when the test object is built, before any test changes the default zone, so
     * tearDown can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        // AppPrefs is initialised first and its lists are then replaced, so records from an
        // earlier test in the same process never reach this one.
        AppPrefs.init(context);
        AppPrefs.hourRecords = new ArrayList<>();
        AppPrefs.recentHours = new ArrayList<>();
        AppPrefs.unsyncedEvents = new ArrayList<>();
        // No account is signed in unless a test signs in, so the import's sign-in request can be
        // answered or declined on purpose.
        SignInHost.signOut(context);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        // Each import leaves its 5-second watchdog behind; it must not run into the next test.
        for (GoogleFit fit : started) {
            // An activity whose timer is null has nothing to cancel and is skipped.
            if (fit.timer != null) {
                fit.timer.cancel();
            }
        }
    }

    /** Stores steps in the Fit history at that hour of the local clock. */
    private void history(LocalDateTime hour, int steps) {
        // An account is signed in only to get a history client, and is signed out right after, so
        // writing history never leaves the import under test with a signed-in account.
        GoogleSignInAccount account = SignInHost.signIn(context, FITNESS).getParcelableExtra("googleSignInAccount");
        // The local hour is converted with the current default zone, so after the zone is changed
        // to GMT-05:00 the same local time maps to a later instant.
        long start = hour.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // The sample runs from one to two minutes past the hour, so it lies wholly inside that
        // hour.
        Fitness.getHistoryClient(context, account).insertSteps(start + 60_000, start + 120_000, steps);
        SignInHost.signOut(context);
    }

    private static void idle() {
        // Each call moves the paused looper's clock by 100 ms and runs what falls due. The 500
        // rounds in awaitFinish therefore cover up to 50 s of looper time, enough for the 5-second
        // watchdog to fire many times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Starts the import screen as the app does, with the intent it was started by. */
    private GoogleFit start(Intent intent) {
        // setup() takes the activity through create, start and resume. It is recorded before
        // idling so tearDown still reaches it if the idle throws.
        ActivityController<GoogleFit> controller = Robolectric.buildActivity(GoogleFit.class, intent).setup();
        started.add(controller.get());
        idle();
        return controller.get();
    }

    /** The screen the import asked for answers: the one account signs in with those scopes, or the user cancels. */
    private static void answer(Activity activity, boolean signIn, Scope... scopes) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        // A request that follows a sign-out comes once the sign-out's task has completed.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // Polls up to 500 times with 20 ms sleeps, about 10 s of wall time plus idling, for the
        // sign-in request to appear.
        for (int i = 0; i < 500 && request == null; i++) {
            Thread.sleep(20);
            idle();
            request = shadow.getNextStartedActivityForResult();
        }
        assertNotNull(request);
        // On a sign-in, the intent from signIn carries the granted account back as the result
        // data. On a cancel, no data is sent.
        Intent result = signIn ? SignInHost.signIn(activity, scopes) : null;
        // Delivers the answer to the activity's result handling, just as the sign-in screen
        // returning would.
        shadow.receiveResult(request.intent, signIn ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
        idle();
    }

    /**
     * Runs the reads and the save on the IO dispatcher until the screen finishes. A year whose
     * reads all hold steps hands on to the next year through the 5-second watchdog.
     */
    private static void awaitFinish(Activity activity) throws InterruptedException {
        // The same 500 × 20 ms bound as in answer(). The loop ends early once isFinishing() turns
        // true.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(activity.isFinishing());
    }

    private static List<String> hours() {
        List<String> hours = new ArrayList<>();
        for (HourRecord record : (List<HourRecord>) AppPrefs.hourRecords) {
            // LocalDateTime's ISO text with minute 0 gives strings ending in "T08:00=108",
            // matching the expected strings the tests build from the same LocalDateTime values.
            hours.add(LocalDateTime.of(record.year, record.month, record.day, record.hour, 0) + "=" + record.steps);
        }
        return hours;
    }

    /** Opens the import from the settings' row and confirms it; returns the intent the settings started. */
    private Intent openFromSettings(FragmentSettingsTest.Host host) {
        // The host's first fragment holds the settingsNavHost NavHostFragment, and its primary
        // navigation fragment is the FragmentSettings whose mainLayout lists the rows.
        NavHostFragment nav = (NavHostFragment) host.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentById(R.id.settingsNavHost);
        ViewGroup rows = ((FragmentSettings) nav.getChildFragmentManager().getPrimaryNavigationFragment()).mainLayout;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // The click goes to the row's first child, and every row that matches is clicked.
            if (row instanceof PreferenceView && ((PreferenceView) row).preferenceCode == 9000) {
                ((ViewGroup) row).getChildAt(0).performClick();
            }
        }
        idle();
        // Confirms the dialog the row opened.
        FragmentSettingsTest.press(context.getString(R.string.yes));
        // The intent the settings started for a result. Starting the import with it makes
        // fit.getIntent() the same request later handed back to the host.
        return shadowOf(host).getNextStartedActivityForResult().intent;
    }

    @Test
    public void twoDaysOfFitHistoryAreImportedOnceOnTheirDatesAndASecondImportAddsNothing() throws Exception {
        // Two days of hours 8 to 19 give 12 hours each, 24 in all. Steps of 100+hour and 200+hour
        // keep every expected string distinct.
        LocalDate day1 = LocalDate.now().minusDays(2);
        LocalDate day2 = LocalDate.now().minusDays(1);
        Set<String> expected = new TreeSet<>();
        for (int hour = 8; hour < 20; hour++) {
            history(day1.atTime(hour, 0), 100 + hour);
            history(day2.atTime(hour, 0), 200 + hour);
            expected.add(day1.atTime(hour, 0) + "=" + (100 + hour));
            expected.add(day2.atTime(hour, 0) + "=" + (200 + hour));
        }
        FragmentSettingsTest.Host host = Robolectric.buildActivity(FragmentSettingsTest.Host.class).setup().get();
        idle();

        GoogleFit fit = start(openFromSettings(host));
        answer(fit, true, FITNESS);
        awaitFinish(fit);

        List<String> imported = hours();
        assertEquals(24, imported.size());
        assertEquals(expected, new TreeSet<>(imported));
        // The records come newest first, so index 0 is yesterday at 19:00 with 200+19 = 219 steps.
        assertEquals(day2.atTime(19, 0) + "=219", imported.get(0));
        int day2Steps = -1;
        for (DayRecord day : (List<DayRecord>) AppPrefs.dayRecords) {
            if (day.year == day2.getYear() && day.month == day2.getMonthValue() && day.day == day2.getDayOfMonth()) {
                day2Steps = day.steps;
            }
        }
        // Yesterday's total is the sum of 200+h for h = 8…19: 12 × 200 + (8+19) × 12 / 2 = 2400 +
        // 162 = 2562.
        assertEquals(12 * 200 + (8 + 19) * 6, day2Steps);

        // The settings show the result: everything arrived.
        ShadowActivity shadow = shadowOf(fit);
        // The finished import's result code and data are handed to the settings host, which then
        // shows the outcome dialog.
        shadowOf(host).receiveResult(fit.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        idle();
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        assertEquals(context.getString(R.string.file_imported), ((AlertDialog2) done).getAlertMessage());

        // Started directly this time, and awaited without answering any sign-in. Records equal to
        // the first run's list, in the same order, show that nothing was added twice.
        GoogleFit again = start(new Intent(context, GoogleFit.class));
        awaitFinish(again);
        assertEquals(imported, hours());
    }

    @Test
    public void eachYearsReadsStayInsideTheYearSoNoHourIsImportedTwice() throws Exception {
        // The range ends at the next full hour, and the year before it begins exactly one year
        // earlier.
        LocalDateTime rangeEnd = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS).plusHours(1);
        LocalDateTime yearStart = rangeEnd.minusYears(1);
        Set<String> expected = new TreeSet<>();
        // A sample each week for 57 weeks: every 14-day read of the last year holds steps, and the
        // first reads of the year before it too; two more on both sides of the year's lower bound.
        List<LocalDateTime> samples = new ArrayList<>(List.of(yearStart, yearStart.minusHours(1)));
        // Weeks 0 to 56 reach 56 weeks back, past the 52 weeks of one year, so reads of two yearly
        // passes both hold steps.
        for (int week = 0; week < 57; week++) {
            samples.add(rangeEnd.minusHours(3).minusWeeks(week));
        }
        for (LocalDateTime hour : samples) {
            history(hour, 50);
            expected.add(hour + "=50");
        }
        // Already signed in with the scope, so the import asks for no sign-in and no answer() is
        // needed.
        SignInHost.signIn(context, FITNESS);

        GoogleFit fit = start(new Intent(context, GoogleFit.class));
        awaitFinish(fit);

        // The size check catches an hour imported twice, which the set comparison on the next line
        // would hide.
        assertEquals(expected.size(), hours().size());
        assertEquals(expected, new TreeSet<>(hours()));
    }

    @Test
    public void westOfUtcTheHoursKeepTheirLocalTimeAndTheLatestHoursAreRead() throws Exception {
        // A fixed offset with no daylight saving. It is set before any now() below, so the dates
        // and hours are taken on this clock.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
        LocalDate day = LocalDate.now().minusDays(1);
        // Two hours before the current full hour, the newest sample the import must still reach.
        LocalDateTime latest = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS).minusHours(2);
        Set<String> expected = new TreeSet<>(List.of(latest + "=70"));
        history(latest, 70);
        for (int hour = 8; hour < 12; hour++) {
            history(day.atTime(hour, 0), 10 + hour);
            expected.add(day.atTime(hour, 0) + "=" + (10 + hour));
        }
        SignInHost.signIn(context, FITNESS);

        GoogleFit fit = start(new Intent(context, GoogleFit.class));
        awaitFinish(fit);

        assertEquals(expected, new TreeSet<>(hours()));
    }

    @Test
    public void aCancelledSignInEndsTheImportAndLeavesTheRecords() throws Exception {
        history(LocalDate.now().minusDays(1).atTime(10, 0), 300);
        LocalDate today = LocalDate.now();
        // One existing record for today that the declined import must leave untouched.
        AppPrefs.hourRecords = new ArrayList<>(List.of(new HourRecord(40, 0, 1f, 9, today.getDayOfMonth(),
                today.getDayOfWeek().getValue(), 10, today.getMonthValue(), today.getYear())));
        List<String> before = hours();

        GoogleFit fit = start(new Intent(context, GoogleFit.class));
        answer(fit, false);
        // After the decline, the screen shows a dialog with the btnTextImportToday text, and
        // closing that dialog finishes the activity.
        assertEquals(context.getString(R.string.btnTextImportToday),
                ((AlertDialog2) ShadowDialog.getLatestDialog()).getAlertMessage());
        FragmentSettingsTest.press(context.getString(R.string.close));

        assertTrue(fit.isFinishing());
        // A cancelled sign-in still returns RESULT_OK. The outcome is carried in the importSuccess
        // extra instead.
        assertEquals(Activity.RESULT_OK, shadowOf(fit).getResultCode());
        // The default of true makes the check fail if the extra is missing, not only if it is
        // true.
        assertFalse(shadowOf(fit).getResultIntent().getBooleanExtra("importSuccess", true));
        assertEquals(before, hours());
    }

    @Test
    public void anAccountWithoutFitnessAccessIsAskedForItAndAfterADeclineAskedOnceMore() throws Exception {
        history(LocalDate.now().minusDays(1).atTime(10, 0), 300);
        // Signed in without the fitness scope, so the import has an account but must ask for
        // access.
        SignInHost.signIn(context);

        GoogleFit fit = start(new Intent(context, GoogleFit.class));
        // Declined: the read is refused, the account signed out, and the access asked for again.
        answer(fit, false);
        // The decline has imported nothing.
        assertTrue(hours().isEmpty());
        // The second request is granted with the scope, and the import then runs to its end.
        answer(fit, true, FITNESS);
        awaitFinish(fit);

        assertEquals(List.of(LocalDate.now().minusDays(1).atTime(10, 0) + "=300"), hours());
    }
}
