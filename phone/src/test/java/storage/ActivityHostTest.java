/*
 * Tests ActivityHost, which writes the static AppPrefs lists to the file at its path and reads
 * them back when it is constructed or when isReady is called. setUp empties those lists, so each
 * test starts with no records. write puts raw text straight into the file, bypassing saveData, to
 * test empty, malformed and backup content.
 */
package storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import app.billing2.AppPrefs;
import drive.ActivityEvent;
import drive.HourRecord;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityHostTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        // init must run before the lists are replaced, so tests start from the app's prepared
        // preferences.
        AppPrefs.init(context);
        AppPrefs.hourRecords = new ArrayList<>();
        AppPrefs.recentHours = new ArrayList<>();
        AppPrefs.unsyncedEvents = new ArrayList<>();
    }

    private static HourRecord hour(int steps, LocalDate date) {
        return new HourRecord(steps, 1, 2.5f, 9, date.getDayOfMonth(), date.getDayOfWeek().getValue(), 10,
                date.getMonthValue(), date.getYear());
    }

    private void write(String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new ActivityHost(context).path)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void recordsSavedByOneStoreComeBackFromANewOneAndTheFileIsSharedThroughTheProvider() {
        LocalDate today = LocalDate.now();
        // Today, six days ago and seven days ago; only the first two fall within the last seven
        // days, as the recentHours check shows.
        List<HourRecord> hours = new ArrayList<>(List.of(hour(120, today), hour(80, today.minusDays(6)),
                hour(300, today.minusDays(7))));
        List<ActivityEvent> events = new ArrayList<>(List.of(new ActivityEvent(5, 1000L, 2000L)));
        AppPrefs.hourRecords = hours;
        AppPrefs.unsyncedEvents = events;
        // With empty text and false, saveData writes the current AppPrefs lists to the file.
        new ActivityHost(context).saveData("", AppPrefs.lock, false);

        AppPrefs.hourRecords = new ArrayList<>();
        AppPrefs.unsyncedEvents = new ArrayList<>();
        // The lists were just emptied, so anything found after construction was loaded from the
        // file.
        ActivityHost store = new ActivityHost(context);
        assertTrue(store.isReady());
        assertEquals(hours, AppPrefs.hourRecords);
        assertEquals(events, AppPrefs.unsyncedEvents);
        // The last seven days, today included, are also the live hours.
        assertEquals(hours.subList(0, 2), AppPrefs.recentHours);
        // The file is exposed through the app's FileProvider authority under the data path.
        assertEquals("content://com.seldara.ActivityTracker.fileprovider/data/Data.xml",
                store.getFileUri().toString());
    }

    @Test
    public void aMissingOrEmptyFileIsANewInstallAndAnUnreadableOneLeavesTheDataAsItWas() throws Exception {
        ActivityHost store = new ActivityHost(context);
        assertTrue(store.isReady());
        // An empty file is treated like a missing one: isReady is still true and there are no
        // records.
        write("");
        assertTrue(store.isReady());
        assertTrue(AppPrefs.hourRecords.isEmpty());

        AppPrefs.hourRecords.add(hour(10, LocalDate.now()));
        // A non-numeric steps attribute and a truncated document each make isReady false, and the
        // one record added before stays.
        write("<ActivityTracker><Hour steps=\"many\"/></ActivityTracker>");
        assertFalse(store.isReady());
        write("<ActivityTracker><Hour");
        assertFalse(store.isReady());
        assertEquals(1, AppPrefs.hourRecords.size());
    }

    @Test
    public void anImportBringsTheSettingsButNotThePurchaseAndAStartLoadKeepsTheCurrentOnes() throws Exception {
        String backup = "<ActivityTracker><Setting name=\"ColorAccent\" type=\"Integer\" value=\"6\"/>"
                + "<Setting name=\"ProVersion\" type=\"Boolean\" value=\"true\"/></ActivityTracker>";
        ActivityHost store = new ActivityHost(context);
        AppPrefs.setColorAccent(3);
        AppPrefs.setProVersion(false);
        write(backup);
        // A start load reads the file but keeps the current accent, 3, not the file's 6.
        assertTrue(store.isReady());
        assertEquals(3, AppPrefs.colorAccent);

        // Passing the backup text with true imports it: the accent becomes 6, but ProVersion stays
        // false despite the file's true.
        store.saveData(backup, AppPrefs.lock, true);
        assertEquals(6, AppPrefs.colorAccent);
        assertFalse(AppPrefs.proVersion);

        // While busy nothing is written over the file.
        store.setBusy(true);
        store.saveData("", AppPrefs.lock, false);
        store.setBusy(false);
        assertEquals(backup, new String(Files.readAllBytes(Paths.get(store.path)), StandardCharsets.UTF_8));
    }
}
