/*
 * Drives the onboarding screen under Robolectric the way a user would, starting from a fresh
 * install. Each test builds ActivityOnboarding and reaches each page's
 * PermissionOnboardingFragment by its fragment tag. It clicks the page's buttons and then plays
 * the system's side: it dispatches permission results by hand, finds dialog buttons by their text
 * and reads started intents from the shadows. Clicks post their work to the main looper, so checks
 * run only after idle() has drained it. launchTheApp and shownOnTheNextStart put the AppPrefs
 * statics back to their defaults before reading what was stored, as a new process would.
 */
package com.seldara.ActivityTracker.Interface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager2.widget.ViewPager2;

import app.billing2.AppPrefs;
import com.seldara.ActivityTracker.MainScreenSupport;
import com.seldara.ActivityTracker.R;
import app.ui2.PermissionOnboardingFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ActivityOnboardingTest {

    /**
     * Permissions are granted, power-manager state is set and started activities are read on this
     * context's shadow, not only on the activity's.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void aFreshInstall() {
        // The default is set before init, so only a stored value read by init can turn the
        // onboarding off.
        AppPrefs.showOnboarding = true;
        AppPrefs.init(app);
    }

    @Test
    public void theFirstLaunchRunsThePagesAsksEachPermissionAndIsNotShownAgain() {
        // launchTheApp returns an intent only when the main screen started ActivityOnboarding, so
        // a non-null result shows that a first launch leads to the onboarding.
        Intent onboarding = launchTheApp();
        assertNotNull(onboarding);
        // The activity is built from the very intent the main screen sent, and setup() runs
        // create, start and resume.
        ActivityOnboarding activity = Robolectric.buildActivity(ActivityOnboarding.class, onboarding).setup().get();
        ViewPager2 pager = activity.findViewById(2131296676);

        // Page 0: activity recognition. A request cut short brings no answer and changes nothing.
        PermissionOnboardingFragment page = page(activity, 0);
        // Index 2 of getCompoundDrawables is the right-hand drawable, the row's state icon. The
        // object is kept so the cancelled request can be shown to leave this same Drawable in
        // place.
        Drawable unanswered = page.button1.getCompoundDrawables()[2];
        page.button1.performClick();
        // The result is dispatched under the framework's "@android:requestPermissions:" id with
        // RESULT_CANCELED and no data, as when a request is interrupted. The request code is the
        // one the click registered.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                shadowOf(activity).getLastRequestedPermission().requestCode, Activity.RESULT_CANCELED, null);
        idle();
        // assertSame, not assertEquals: the icon must be the untouched object, not merely a
        // similar one.
        assertSame(unanswered, page.button1.getCompoundDrawables()[2]);
        // Asked again, and granted.
        page.button1.performClick();
        // answerPermission first checks that the newest request names activity recognition, which
        // also shows that the second click asked again.
        answerPermission(activity, Manifest.permission.ACTIVITY_RECOGNITION, true);
        assertSame(page.iconDone, page.button1.getCompoundDrawables()[2]);

        // Battery optimisation: the prompt's Allow asks the system to exempt the app.
        page.button2.performClick();
        idle();
        // The battery button opens a prompt first. idle lets the prompt show, and its Allow button
        // is then found by its text in the latest dialog.
        inDialog(app.getString(R.string.battery_prompt_allow)).performClick();
        Intent battery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        // The app is named as a "package:" URI in the intent's data, the form this settings action
        // takes.
        assertEquals("package:" + app.getPackageName(), battery.getDataString());
        // The tick appears as soon as the request is sent, without any result coming back from the
        // settings screen.
        assertSame(page.iconDone, page.button2.getCompoundDrawables()[2]);

        // Page 1: notifications, refused.
        page.buttonNext.performClick();
        idle();
        // Next changes the pager only once its posted work has run, hence the idle above.
        assertEquals(1, pager.getCurrentItem());
        // Each page is its own fragment with its own buttons, so page 1 has to be fetched afresh.
        page = page(activity, 1);
        page.button1.performClick();
        answerPermission(activity, Manifest.permission.POST_NOTIFICATIONS, false);
        // A denied answer swaps in the fail icon instead of leaving the unanswered one.
        assertSame(page.iconFail, page.button1.getCompoundDrawables()[2]);

        // Page 2: Done closes the onboarding and stores that it was shown.
        page.buttonNext.performClick();
        idle();
        page = page(activity, 2);
        // On the last page the Next button acts as Done.
        page.buttonNext.performClick();
        assertTrue(activity.isFinishing());
        // A second launch from the defaults now returns null: the stored flag, read back at start,
        // keeps the main screen from opening the onboarding.
        assertNull(launchTheApp());
    }

    @Test
    public void backGoesToThePreviousPageAndCloseEndsTheOnboardingForGood() {
        ActivityOnboarding activity = Robolectric.buildActivity(ActivityOnboarding.class).setup().get();
        ViewPager2 pager = activity.findViewById(2131296676);
        // page() idles before each lookup, so the page-1 fragment exists by the time it is fetched
        // after Next.
        page(activity, 0).buttonNext.performClick();
        page(activity, 1).buttonBack.performClick();
        idle();
        assertEquals(0, pager.getCurrentItem());
        page(activity, 0).buttonNext.performClick();
        // Close on a middle page finishes the activity as Done does, and shownOnTheNextStart then
        // shows that the onboarding was stored as seen.
        page(activity, 1).buttonClose.performClick();
        assertTrue(activity.isFinishing());
        assertFalse(shownOnTheNextStart());
    }

    @Test
    public void whatIsAlreadyAllowedIsTickedWithoutAsking() {
        // Both permissions and the battery exemption are in place before the activity is built, so
        // the ticks can only come from state read at creation.
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        ActivityOnboarding activity = Robolectric.buildActivity(ActivityOnboarding.class).setup().get();
        PermissionOnboardingFragment page = page(activity, 0);
        assertSame(page.iconDone, page.button1.getCompoundDrawables()[2]);
        assertSame(page.iconDone, page.button2.getCompoundDrawables()[2]);
        page = page(activity, 1);
        page.button1.performClick();
        // With the permission already held, the click records no request and only ticks the row.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertSame(page.iconDone, page.button1.getCompoundDrawables()[2]);
    }

    @Test
    public void aHealthDataImportThatGotOnlyPartOfTheDataSaysSo() {
        ActivityOnboarding activity = Robolectric.buildActivity(ActivityOnboarding.class).setup().get();
        // Page 2's first button leads to a dialog; the button labelled with the refresh string in
        // that dialog starts the import.
        page(activity, 2).button1.performClick();
        idle();
        inDialog(app.getString(R.string.refresh)).performClick();
        ShadowActivity.IntentForResult fit = shadowOf(activity).getNextStartedActivityForResult();
        // The import runs in another activity started for result, identified by its class name
        // string.
        assertEquals("com.seldara.ActivityTracker.Engine.GoogleFit", fit.intent.getComponent().getClassName());

        // The result is matched to the started intent. It reports success but not all the data,
        // which must still bring up the not-all-data dialog.
        shadowOf(activity).receiveResult(fit.intent, Activity.RESULT_OK,
                new Intent().putExtra("importSuccess", true).putExtra("allDataReceived", false));
        idle();
        assertNotNull(inDialog(app.getString(R.string.not_all_data_refreshed)));
    }

    /**
     * Starts the app as the launcher does, in a new process (settings at their defaults until read
     * from what was stored); returns the onboarding's start if the main screen opened it.
     */
    private Intent launchTheApp() {
        // Resets the statics a new process starts with: no context, and showOnboarding at its
        // default of true.
        AppPrefs.context = null;
        AppPrefs.showOnboarding = true;
        // Intents started earlier are dropped so the loop below sees only what this start
        // launches.
        shadowOf(app).clearNextStartedActivities();
        MainScreenSupport.start();
        Intent onboarding = null;
        // Drains every started intent and keeps the last one aimed at ActivityOnboarding. Intents
        // with no component are skipped.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(ActivityOnboarding.class.getName())) {
                onboarding = started;
            }
        }
        MainScreenSupport.stop();
        return onboarding;
    }

    /** A new process starts from the defaults and reads what was stored. */
    private boolean shownOnTheNextStart() {
        // The default goes first and init reads the stored value over it, so a true result means
        // nothing stored turned the onboarding off.
        AppPrefs.showOnboarding = true;
        AppPrefs.init(app);
        return AppPrefs.showOnboarding;
    }

    private static void idle() {
        // Runs every task ready on the main looper, such as pager moves and dialogs posted by
        // clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PermissionOnboardingFragment page(ActivityOnboarding activity, int index) {
        // Pages are looked up by the tag "f" plus the index, the tag ViewPager2's fragment adapter
        // gives each page from its item id. The result is null if that page has not been created.
        idle();
        return (PermissionOnboardingFragment) activity.getSupportFragmentManager().findFragmentByTag("f" + index);
    }

    private void answerPermission(ActivityOnboarding activity, String permission, boolean grant) {
        // Reads the newest request recorded by the activity's shadow. Only its first permission is
        // checked and answered.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(permission, request.requestedPermissions[0]);
        if (grant) {
            // The grant goes on the app's shadow so that later permission checks agree with the
            // answer sent below.
            shadowOf(app).grantPermissions(permission);
        }
        // The system's answer, as the permission controller hands it back.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[] {grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // The answer goes back with RESULT_OK under the framework's request-permissions id, the
        // path the activity result API listens on.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                Activity.RESULT_OK, answer);
        idle();
    }

    private static View find(View view, String text) {
        // Depth-first search: returns the view if it is a TextView whose characters equal text,
        // otherwise searches its children in order. Returns null when nothing matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View inDialog(String text) {
        // Searches the whole window of the most recent dialog, so that dialog must already have
        // been shown, which means calling idle first.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }
}
