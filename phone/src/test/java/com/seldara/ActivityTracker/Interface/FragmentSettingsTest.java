/*
 * Tests the settings screen inside a small host activity that adds SettingsFragment, whose nav
 * host shows the FragmentSettings screens; rows are PreferenceViews found by preferenceCode. setUp
 * fixes the units, sets a 21000-step weekly goal, three hour records over today and yesterday and
 * one unsynced event, then aggregates the statistics and builds the host. Tests open rows by
 * clicking their first child, answer AlertDialog2 prompts by button label and check AppPrefs
 * afterwards. Export and import run partly off the main thread, so await polls for them.
 */
package com.seldara.ActivityTracker.Interface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;
import androidx.test.core.app.ApplicationProvider;

import app.billing2.AppPrefs;
import app.ui2.AlertDialog2;
import app.ui2.DayFragmentTest;
import app.ui2.PreferenceView;
import app.ui2.SettingsCommunicator;
import app.ui2.SettingsFragment;
import app.ui2.WeekProgressView;

import com.seldara.ActivityTracker.Engine.MotionService;
import com.seldara.ActivityTracker.R;

import drive.ActivityEvent;
import drive.ActivityStatistics;
import drive.HourRecord;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import storage.ActivityHost;

@RunWith(RobolectricTestRunner.class)
public class FragmentSettingsTest {

    /** Stands in for ActivityNavigation, the host of the settings tab, until that is in the build. */
    public static class Host extends FragmentActivity implements SettingsCommunicator {
        /**
         * Registered in onCreate, before the activity starts, as the result API requires. The
         * callback ignores the results.
         */
        ActivityResultLauncher<String[]> permissionLauncher;
        /**
         * Counts recreateWithAnimation calls, so a test can see that a change asked the host to
         * rebuild.
         */
        int recreated;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> { });
            FrameLayout content = new FrameLayout(this);
            content.setId(View.generateViewId());
            setContentView(content);
            // commitNow adds the fragment synchronously, so screen() finds it as soon as setup()
            // returns.
            getSupportFragmentManager().beginTransaction().add(content.getId(), new SettingsFragment()).commitNow();
        }

        @Override
        public void recreateWithAnimation() {
            recreated++;
        }

        @Override
        public void updateViews() {
        }

        @Override
        public ActivityResultLauncher<String[]> getPermissionLauncher() {
            return permissionLauncher;
        }
    }

    private final Context context = ApplicationProvider.getApplicationContext();
    private Host host;

    private static HourRecord hour(int steps, int hour, LocalDate date) {
        // Builds an HourRecord from the steps and hour on the given date, passing steps / 100, the
        // date's day, weekday (Monday is 1), month and year. The other two arguments are fixed.
        return new HourRecord(steps, 0, steps / 100f, hour, date.getDayOfMonth(), date.getDayOfWeek().getValue(), 10,
                date.getMonthValue(), date.getYear());
    }

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the files folder of the first test that shared a file; each test has its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The private static map is reached by reflection and emptied, so the next share builds
        // its paths from this test's context.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        AppPrefs.init(context);
        AppPrefs.mainMetric = 0;
        AppPrefs.setColorAccent(3);
        AppPrefs.metricSystem = true;
        AppPrefs.targetWeeklySteps = 21000;
        LocalDate today = LocalDate.now();
        // Today's records come to 3700 steps (2500 + 1200) and yesterday holds 4000. Later tests
        // rely on these totals.
        AppPrefs.hourRecords = new ArrayList<>(List.of(hour(2500, 14, today), hour(1200, 9, today),
                hour(4000, 10, today.minusDays(1))));
        AppPrefs.recentHours = new ArrayList<>();
        AppPrefs.unsyncedEvents = new ArrayList<>(List.of(new ActivityEvent(40, 1000L, 2000L)));
        // Statistics are aggregated from the records just set, before the host and its screens are
        // built.
        ActivityStatistics.aggregate(false);
        host = Robolectric.buildActivity(Host.class).setup().get();
        idle();
    }

    private static void idle() {
        // Advances the main looper's clock by one second, so delayed tasks run as well as ready
        // ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the main looper until the condition holds: some steps run on the IO dispatcher. */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 s, then asserts, so a condition that is never
        // met fails the test instead of hanging it.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private FragmentSettings screen() {
        // Goes from the host's first fragment to its child nav host, then to that host's primary
        // navigation fragment, the screen now on show. get(0) holds only while SettingsFragment is
        // the host's only fragment.
        NavHostFragment nav = (NavHostFragment) host.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentById(R.id.settingsNavHost);
        return (FragmentSettings) nav.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private PreferenceView row(int code) {
        // Only direct children of mainLayout are checked; an unknown code fails at once and names
        // the code.
        ViewGroup rows = screen().mainLayout;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View view = rows.getChildAt(i);
            if (view instanceof PreferenceView && ((PreferenceView) view).preferenceCode == code) {
                return (PreferenceView) view;
            }
        }
        throw new AssertionError("no row " + code);
    }

    private void open(int code) {
        ((ViewGroup) row(code)).getChildAt(0).performClick();
        idle();
    }

    static Button button(View view, String label) {
        // The same depth-first search as for text, but on Button labels compared as strings.
        if (view instanceof Button && ((Button) view).getText().toString().equals(label)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static AlertDialog2 dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must be an AlertDialog2 that is still showing, or the assertion fails
        // before the cast.
        assertTrue(dialog instanceof AlertDialog2 && dialog.isShowing());
        return (AlertDialog2) dialog;
    }

    /** Presses the button with that label in the dialog on show. */
    public static void press(String label) {
        // The search runs over the dialog's mainLayout rather than its whole window.
        Button button = button(dialog().mainLayout, label);
        assertNotNull(label, button);
        button.performClick();
        idle();
    }

    @Test
    public void aLargerWeeklyGoalIsStoredKeptAfterARestartAndShrinksTodaysShareOfIt() {
        assertEquals(0, screen().getType());
        // One press of increase adds 7000 (21000 becomes 28000) and asks the host to recreate
        // once.
        row(2000).weeklyTargetIncreaseButton.performClick();
        assertEquals(28000, AppPrefs.targetWeeklySteps);
        assertEquals(1, host.recreated);

        // The field is zeroed and init is called again, showing that 28000 was stored and not only
        // held in memory.
        AppPrefs.targetWeeklySteps = 0;
        AppPrefs.init(context);
        assertEquals(28000, AppPrefs.targetWeeklySteps);

        AppPrefs.todaySteps = 3700;
        AppPrefs.dataLoaded = true;
        AppPrefs.allDataLoaded = true;
        DayFragmentTest.Host today = Robolectric.buildActivity(DayFragmentTest.Host.class).setup().get();
        idle();
        WeekProgressView week = ((app.ui2.DayFragment) today.getSupportFragmentManager().getFragments().get(0)).customWeek;
        // Today's 3700 steps against a day's share of the new goal, 28000 / 7 = 4000, gives 0.925
        // for the selected day.
        assertEquals(3700f / 4000f, week.progressValues.get(week.selectedDay), 1e-6f);
    }

    @Test
    public void theMainListOpensItsScreensResetAsksBeforeItClearsTheRecordsAndBackReturns() {
        open(10000);
        // Row 10000 opens screen type 6, and row 9030 there asks before clearing the records.
        assertEquals(6, screen().getType());
        open(9030);
        assertEquals(3, AppPrefs.hourRecords.size());
        // Today's totals are worked out from the records first, so the reset is seen bringing them
        // down to 0.
        MotionService.recalculateToday(false);
        press(context.getString(R.string.yes));
        assertTrue(AppPrefs.hourRecords.isEmpty());
        assertTrue(AppPrefs.unsyncedEvents.isEmpty());
        // Today's totals, which the Today tab shows, are gone too.
        assertEquals(0, AppPrefs.todaySteps);
        assertEquals(0f, AppPrefs.todayActiveTime, 0f);
        // After the reset a dialog with the reset-warning title is on show, and the host was asked
        // to recreate once.
        assertEquals(context.getString(R.string.warningResetAllData), dialog().getTitle());
        assertEquals(1, host.recreated);

        // Row 22000 leads back to the main list (type 0), and row 4000 opens type 1.
        open(22000);
        assertEquals(0, screen().getType());
        open(4000);
        assertEquals(1, screen().getType());
    }

    /** Picks the file through the backup screen's import row, as the document picker would hand it back. */
    private void importFile(File picked) {
        // Row 9020 shows a prompt. Its OK button starts a chooser for result, and the picked
        // file's URI comes back with RESULT_OK.
        open(9020);
        press(context.getString(R.string.ok));
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, request.getAction());
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();
    }

    @Test
    public void anExportedFileImportedAgainBringsBackTheSameRecords() throws Exception {
        // Copies are taken before the export because the lists are replaced and then compared
        // after the import.
        List<HourRecord> hours = new ArrayList<>(AppPrefs.hourRecords);
        List<ActivityEvent> events = new ArrayList<>(AppPrefs.unsyncedEvents);
        open(10000);
        open(9010);
        press(context.getString(R.string.export_file_button));
        // The export finishes off the main thread, so the test waits for the share chooser to be
        // started.
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/xml", send.getType());
        ActivityHost store = new ActivityHost(context);
        // The shared stream is ActivityHost's file URI, so the file at store.path holds the
        // export. It is copied to the cache before being deleted.
        assertEquals(store.getFileUri(), send.getParcelableExtra(Intent.EXTRA_STREAM));
        File picked = new File(context.getCacheDir(), "picked.xml");
        Files.copy(new File(store.path).toPath(), picked.toPath());

        // With memory and the stored file both cleared, only the import can bring the records
        // back.
        AppPrefs.hourRecords = new ArrayList<>();
        AppPrefs.unsyncedEvents = new ArrayList<>();
        new File(store.path).delete();
        importFile(picked);
        // The import counts as finished once the notification prompt dialog shows.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog2 && ((AlertDialog2) ShadowDialog.getLatestDialog())
                .getTitle().equals(context.getString(R.string.notification_prompt_title)));
        assertEquals(hours, AppPrefs.hourRecords);
        assertEquals(events, AppPrefs.unsyncedEvents);
        // Today shows the imported day: 2500 + 1200 steps.
        assertEquals(3700, AppPrefs.todaySteps);
    }

    @Test
    public void aFileThatIsNoExportIsRefusedAndTheRecordsStay() throws Exception {
        File picked = new File(context.getCacheDir(), "other.xml");
        // An XML file with hour data that the export did not write.
        Files.write(picked.toPath(), "<Backup><Hour steps=\"5\"/></Backup>".getBytes(StandardCharsets.UTF_8));
        open(10000);
        importFile(picked);
        assertEquals(context.getString(R.string.error), dialog().getTitle());
        // The refusal shows an error dialog and the three records stay. Emptying the list and
        // reading the store again brings them back, so the store was not overwritten.
        assertEquals(3, AppPrefs.hourRecords.size());
        AppPrefs.hourRecords = new ArrayList<>();
        assertTrue(new ActivityHost(context).isReady());
        assertEquals(3, AppPrefs.hourRecords.size());
    }

    @Test
    public void theWeeklyGoalStopsAtOneDaysStepAndImperialPickersStayInRangeAndStoreMetricValues() {
        PreferenceView target = row(2000);
        for (int i = 0; i < 3; i++) {
            // Three decreases take 21000 to 14000, then 7000, and the third press is held at 7000,
            // one day's share, instead of going lower.
            target.weeklyTargetDecreaseButton.performClick();
        }
        assertEquals(7000, AppPrefs.targetWeeklySteps);

        // Option 2 of row 3000 turns metricSystem off, so the pickers below show pounds, feet and
        // inches.
        row(3000).getButtonOption2().performClick();
        assertEquals(false, AppPrefs.metricSystem);
        AppPrefs.userWeight = 300f;
        open(4000);
        PreferenceView weight = row(4020);
        // 300 kg is past the last entry, 550 lbs.
        assertEquals(550 - 45, weight.firstPicker.getMaxValue());
        assertEquals(550 - 45, weight.firstPicker.getValue());
        weight.firstPicker.setValue(150 - 45);
        weight.secondPicker.setValue(5);
        confirm(weight);
        // 150 in the first column and 5 in the second make 150.5 lbs, stored as 150.5 × 0.453592 ≈
        // 68.27 kg.
        assertEquals(150.5f * 0.453592f, AppPrefs.userWeight, 1e-4f);

        PreferenceView height = row(4030);
        // 5'10"
        height.firstPicker.setValue(4 * 12 + 10);
        confirm(height);
        assertEquals(5 * 30.48f + 10 * 2.54f, AppPrefs.userHeight, 1e-4f);

        PreferenceView stepLength = row(4040);
        // The step-length column is inches minus 11, so 19 means 30 inches, stored as 76.2 cm.
        stepLength.firstPicker.setValue(30 - 12 + 1);
        confirm(stepLength);
        assertEquals(30 * 2.54f, AppPrefs.userStepLength, 1e-4f);

        // 160.97 lbs rounds to 161.0, which the pickers show.
        open(22000);
        // About 73.01 kg, which shows as 160.97 lbs and is rounded to one decimal, 161.0, so the
        // columns read 116 and 0.
        AppPrefs.userWeight = 160.97f * 0.453592f;
        open(4000);
        weight = row(4020);
        assertEquals(161 - 45, weight.firstPicker.getValue());
        assertEquals(0, weight.secondPicker.getValue());
    }

    /**
     * Clicking the row's first child shows its picker dialog. OK in that dialog's window stores
     * the value, and each step idles so the dialog is on show before the button is searched.
     */
    private void confirm(PreferenceView row) {
        ((ViewGroup) row).getChildAt(0).performClick();
        idle();
        assertTrue(row.pickerDialog.isShowing());
        button(row.pickerDialog.getWindow().getDecorView(), context.getString(R.string.button_ok)).performClick();
        idle();
    }
}
