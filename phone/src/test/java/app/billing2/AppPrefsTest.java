/*
 * Checks under Robolectric that settings written through AppPrefs setters are stored and read back
 * by init, while is24HourFormat follows the system TIME_12_24 setting anew on each init.
 */
package app.billing2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {

    @Test
    public void aSettingWrittenThroughAppPrefsIsThereWhenAppPrefsIsReadAgain() {
        Context context = ApplicationProvider.getApplicationContext();
        // The system clock setting is written before init so init sees "24"; it is switched to
        // "12" later to show the value is read again, not kept.
        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "24");
        AppPrefs.init(context);
        assertTrue(AppPrefs.is24HourFormat);
        AppPrefs.setWeeklyOverviewNotification(true);
        AppPrefs.setTodayWidgetLeftStat(2);

        // A new process starts from the defaults.
        AppPrefs.weeklyOverviewNotification = false;
        AppPrefs.todayWidgetLeftStat = 0;
        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "12");
        AppPrefs.init(context);
        assertTrue(AppPrefs.weeklyOverviewNotification);
        assertEquals(2, AppPrefs.todayWidgetLeftStat);
        assertFalse(AppPrefs.is24HourFormat);
    }
}
