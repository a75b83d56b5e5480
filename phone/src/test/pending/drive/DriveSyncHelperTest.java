package drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.billing2.AppPrefs;
import com.google.android.gms.auth.api.signin.SignInHost;
import com.google.android.gms.common.api.Scope;
import com.google.api.services.drive.DriveHost;
import storage.ActivityHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Backup to and restore from Google Drive, driven as the settings screen drives DriveSyncHelper,
 * against the sign-in and Drive stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveSyncHelperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private DriveHost driveHost;
    private FragmentActivity activity;
    private Settings settings;

    /** Creates and answers DriveSyncHelper as FragmentSettings does. */
    public static class Settings extends Fragment {
        DriveSyncHelper drive;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            drive = new DriveSyncHelper();
            drive.setScope(new Scope("https://www.googleapis.com/auth/drive.file"));
            drive.fragment = this;
            drive.setSettingsStore(new ActivityHost(requireContext()));
            drive.setFolderName("ActivityTracker");
            drive.setMimeType("text/xml");
            drive.setFileName("ActivityTracker-Data.xml");
            drive.setData("");
            drive.setOperation(DriveAction.Export);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == 2 && resultCode != Activity.RESULT_OK) {
                drive.progressAlert.dismiss();
            } else if (requestCode == 3) {
                if (resultCode == Activity.RESULT_OK) drive.runOperation();
            } else if (requestCode == 2) {
                drive.ensurePermissions();
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        Context context = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        AppPrefs.init(context);
        AppPrefs.stepLogs = new ArrayList<>(List.of(hour(1200, LocalDate.now()), hour(800, LocalDate.now().minusDays(1))));
        AppPrefs.goalsA = new ArrayList<>();
        AppPrefs.goalsC = new ArrayList<>();
        SignInHost.signOut(context);
        driveHost = DriveHost.start(folder.newFolder("drive"));
        System.setProperty("drive.rootUrl", driveHost.rootUrl());
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents);
        settings = new Settings();
        activity.getSupportFragmentManager().beginTransaction().add(settings, "settings").commitNow();
    }

    @After
    public void tearDown() {
        driveHost.stop();
        System.clearProperty("drive.rootUrl");
    }

    private static HourRecord hour(int steps, LocalDate date) {
        return new HourRecord(steps, 0, 10f, 9, date.getDayOfMonth(), date.getDayOfWeek().getValue(), 10,
                date.getMonthValue(), date.getYear());
    }

    /** The Google sign-in screen the helper opened answers: the one account signs in, or the user cancels. */
    private void answerSignIn(boolean signIn) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        Intent result = signIn ? SignInHost.signIn(activity, new Scope("https://www.googleapis.com/auth/drive.file")) : null;
        shadow.receiveResult(request.intent, signIn ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
    }

    /** Lets the Drive calls on the background threads and the main thread run to their end. */
    private void settle() throws Exception {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aBackupGoesToTheDriveFolderAndARestoreBringsTheRecordsBack() throws Exception {
        List<HourRecord> backedUp = new ArrayList<>(AppPrefs.stepLogs);
        settings.drive.startOperation(DriveAction.Export);
        answerSignIn(true);
        settle();

        List<JSONObject> files = driveHost.files();
        assertEquals(2, files.size());
        JSONObject dataFile = files.get(0).getString("name").equals("ActivityTracker") ? files.get(1) : files.get(0);
        assertEquals("ActivityTracker-Data.xml", dataFile.getString("name"));
        String backup = new String(driveHost.content(dataFile.getString("id")), StandardCharsets.UTF_8);
        assertTrue(backup.contains("steps=\"1200\""));

        AppPrefs.stepLogs = new ArrayList<>(List.of(hour(5, LocalDate.now())));
        new ActivityHost(activity).saveData("", AppPrefs.lock, false);
        settings.drive.startOperation(DriveAction.Import);
        settle();

        assertEquals(backedUp, AppPrefs.stepLogs);
        assertTrue(new String(Files.readAllBytes(new File(new ActivityHost(activity).path).toPath()),
                StandardCharsets.UTF_8).contains("steps=\"1200\""));
    }
}
