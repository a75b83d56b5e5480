/*
 * Drives the settings screen's Drive rows end to end and checks what ends up in the DriveHost, the
 * dialogs and AppPrefs. setUp seeds two hour records, signs out, starts a DriveHost in a temporary
 * folder, points the "drive.rootUrl" property at it, reports a Wi-Fi network, builds the settings
 * activity and opens the backup screen. Each test then taps rows with click, answers the sign-in
 * request with answerSignIn when one was started, and waits with settle before asserting. AppPrefs
 * is static, so setUp replaces its lists each time, and tearDown stops the host and clears the
 * property.
 */
package drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.fragment.NavHostFragment;
import androidx.test.core.app.ApplicationProvider;

import app.billing2.AppPrefs;
import app.ui2.AlertDialog2;
import app.ui2.PreferenceView;
import com.google.android.gms.auth.api.signin.SignInHost;
import com.google.android.gms.common.api.Scope;
import com.google.api.services.drive.DriveHost;
import com.seldara.ActivityTracker.Interface.FragmentSettings;
import com.seldara.ActivityTracker.Interface.FragmentSettingsTest;
import com.seldara.ActivityTracker.R;
import storage.ActivityHost;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Backup to and restore from Google Drive from the settings' Drive rows, against the sign-in and
 * Drive stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveSyncHelperTest {
    /**
     * A fresh folder for each test, removed afterwards, so Drive files never carry over between
     * tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = ApplicationProvider.getApplicationContext();
    private DriveHost driveHost;
    private FragmentSettingsTest.Host host;

    @Before
    public void setUp() throws Exception {
        AppPrefs.init(context);
        // 1200 steps today and 800 yesterday; the first test finds steps="1200" in the uploaded
        // file.
        AppPrefs.hourRecords = new ArrayList<>(List.of(hour(1200, LocalDate.now()), hour(800, LocalDate.now().minusDays(1))));
        AppPrefs.recentHours = new ArrayList<>();
        AppPrefs.unsyncedEvents = new ArrayList<>();
        // Each test starts signed out, so the first Drive row tapped starts a sign-in request,
        // which answerSignIn expects to find.
        SignInHost.signOut(context);
        driveHost = DriveHost.start(folder.newFolder("drive"));
        System.setProperty("drive.rootUrl", driveHost.rootUrl());
        // Grants the network-state permission and gives the active network a Wi-Fi transport, so a
        // connectivity check through ConnectivityManager finds a connection.
        shadowOf((Application) context).grantPermissions("android.permission.ACCESS_NETWORK_STATE");
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        host = Robolectric.buildActivity(FragmentSettingsTest.Host.class).setup().get();
        // settle(1) runs the activity's posted start-up work before click(10000) opens the backup
        // screen, whose rows the Drive codes live on.
        settle(1);
        click(10000);
    }

    @After
    public void tearDown() {
        driveHost.stop();
        System.clearProperty("drive.rootUrl");
    }

    private static HourRecord hour(int steps, LocalDate date) {
        // Only steps and the date vary; day of week is ISO, 1 for Monday to 7 for Sunday.
        return new HourRecord(steps, 0, 10f, 9, date.getDayOfMonth(), date.getDayOfWeek().getValue(), 10,
                date.getMonthValue(), date.getYear());
    }

    private FragmentSettings screen() {
        // The first fragment holds the settingsNavHost; its primary navigation fragment is
        // whichever settings screen is current, so after click(10000) it is the backup screen.
        NavHostFragment nav = (NavHostFragment) host.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentById(R.id.settingsNavHost);
        return (FragmentSettings) nav.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Taps the settings row with that code: 10000 opens the backup screen, 9040 backs up, 9050 restores. */
    private void click(int code) throws Exception {
        ViewGroup rows = screen().mainLayout;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View view = rows.getChildAt(i);
            if (view instanceof PreferenceView && ((PreferenceView) view).preferenceCode == code) {
                ((ViewGroup) view).getChildAt(0).performClick();
                settle(1);
                return;
            }
        }
        // Reached when the current screen has no row with that code, for example when the backup
        // screen failed to open.
        throw new AssertionError("no row " + code);
    }

    /** The Google sign-in screen the helper opened answers: the one account signs in, or the user cancels. */
    private void answerSignIn(boolean signIn) {
        ShadowActivity shadow = shadowOf(host);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // Signing in records the account with the drive.file scope and returns its result intent;
        // a cancel answers RESULT_CANCELED with no intent.
        Intent result = signIn ? SignInHost.signIn(host, new Scope("https://www.googleapis.com/auth/drive.file")) : null;
        shadow.receiveResult(request.intent, signIn ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
    }

    /** Lets the Drive calls on the background threads and the main thread run to their end. */
    private static void settle(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            // The 50 ms sleep gives background threads time to finish and post back; idle then
            // runs what they posted. settle(100) waits at least five seconds.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The message of the dialog on show. */
    private static String message() {
        AlertDialog2 dialog = (AlertDialog2) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getAlertMessage();
    }

    @Test
    public void aBackupGoesToTheDriveFolderAndARestoreBringsTheLatestBack() throws Exception {
        click(9040);
        answerSignIn(true);
        settle(100);

        List<JSONObject> files = driveHost.files();
        // One entry is the "ActivityTracker" folder and the other is the data file; their order is
        // not fixed, so the next line picks whichever is not the folder.
        assertEquals(2, files.size());
        JSONObject dataFile = files.get(0).getString("name").equals("ActivityTracker") ? files.get(1) : files.get(0);
        assertEquals("ActivityTracker-Data.xml", dataFile.getString("name"));
        String backup = new String(driveHost.content(dataFile.getString("id")), StandardCharsets.UTF_8);
        assertTrue(backup.contains("steps=\"1200\""));
        assertEquals(context.getString(R.string.fileProcessed), message());

        AppPrefs.hourRecords = new ArrayList<>(List.of(hour(300, LocalDate.now())));
        List<HourRecord> backedUp = new ArrayList<>(AppPrefs.hourRecords);
        // No answerSignIn here: the account from the first backup is still signed in.
        click(9040);
        settle(100);
        // A third file shows the second backup is added beside the first, not written over it.
        assertEquals(3, driveHost.files().size());

        AppPrefs.hourRecords = new ArrayList<>(List.of(hour(5, LocalDate.now())));
        // Saves 5 steps locally, so the restore must replace both the stored and the in-memory
        // records.
        new ActivityHost(context).saveData("", AppPrefs.lock, false);
        click(9050);
        settle(100);

        // The restored records equal the 300-step backup, not the first one with 1200 and 800, so
        // the newest backup was chosen.
        assertEquals(backedUp, AppPrefs.hourRecords);
    }

    @Test
    public void aCancelledSignInOrAMissingFolderLeavesTheRecordsAsTheyWere() throws Exception {
        List<HourRecord> before = new ArrayList<>(AppPrefs.hourRecords);
        click(9050);
        // A cancelled sign-in gives the transfer-auth error, and no Drive files are created.
        answerSignIn(false);
        settle(10);
        assertEquals(context.getString(R.string.label_error_transfer_auth), message());
        assertTrue(driveHost.files().isEmpty());

        click(9050);
        // Signed in, but no backup has made the folder yet, so the restore reports
        // GoogleDriveNoFolder and the records stay as they were.
        answerSignIn(true);
        settle(100);
        assertEquals(context.getString(R.string.GoogleDriveNoFolder), message());
        assertEquals(before, AppPrefs.hourRecords);

        // Drive can't be reached: the backup ends and its progress dialog closes.
        driveHost.stop();
        click(9040);
        settle(100);
        // The latest dialog is the backup's progress dialog; it must be closed, not left open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
