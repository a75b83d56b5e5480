/*
 * Walks the subscriptions screen end to end under Robolectric for a returning user who has not
 * paid. Creating the main screen connects BillingManager to the store, and the screen is opened
 * from the settings row with code 1000. The test then swipes its pages with synthetic touch
 * events, tries to buy and restore with no store, opens the terms and closes. Two static helpers
 * build a fling and find a PreferenceView by code. The billing client answers on its own thread,
 * so the test alternates sleeping with draining the main looper.
 */
package com.seldara.ActivityTracker.Interface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import app.billing2.AppPrefs;
import app.billing2.BillingManager;
import app.ui2.PreferenceView;

import com.android.billingclient.api.BillingClient;
import com.seldara.ActivityTracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ActivitySubscriptionsTest {

    /** A horizontal fling over the carousel, from fromX to toX. */
    private static void fling(View view, float fromX, float toX) {
        // All three events share the down time t and are 20 ms apart at y 400, with the move at
        // the midpoint, so the view sees one quick horizontal swipe.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 400, 0));
    }

    private static PreferenceView row(View view, int code) {
        // Depth-first search for the PreferenceView with this preferenceCode. Returns null if none
        // is found.
        if (view instanceof PreferenceView && ((PreferenceView) view).preferenceCode == code) {
            return (PreferenceView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            PreferenceView found = row(((ViewGroup) view).getChildAt(i), code);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theScreenSwipesThroughItsPagesAndWithoutAStoreTheUserStaysUnpaid() throws Exception {
        // A returning user (no onboarding), unpaid.
        AppPrefs.showOnboarding = false;
        AppPrefs.init(ApplicationProvider.getApplicationContext());
        // These fields are set after init, so nothing stored can make this user paid.
        AppPrefs.proVersion = false;
        AppPrefs.spareString1 = "";
        // The main screen's start connects to the store.
        ActivityNavigation main = Robolectric.buildActivity(ActivityNavigation.class).create().get();
        // Only create() runs here, and it is enough to register the main screen with
        // BillingManager.
        assertSame(main, BillingManager.activity);
        // The store's answer comes from the client's own thread.
        for (int i = 0; i < 200 && BillingManager.billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTING; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }

        // The settings' "Upgrade to PRO" row opens the screen.
        FragmentSettingsTest.Host settings = Robolectric.buildActivity(FragmentSettingsTest.Host.class).setup().get();
        // Lets the settings screen finish its posted setup before its rows are searched.
        ShadowLooper.idleMainLooper();
        ((ViewGroup) row(settings.getWindow().getDecorView(), 1000)).getChildAt(0).performClick();
        // Clicking the first child of row 1000 starts ActivitySubscriptions, whose intent is then
        // used to build the screen.
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(ActivitySubscriptions.class.getName(), open.getComponent().getClassName());
        ActivitySubscriptions screen = Robolectric.buildActivity(ActivitySubscriptions.class, open).setup().get();
        // The screen opens on page 1's title. The yearly button shows only its label and a
        // trailing space, where a price would follow.
        assertEquals(screen.getString(R.string.pro_page1_title), screen.getLabelTitle().getText().toString());
        // No price came from the store.
        assertEquals(screen.getString(R.string.pro_yearly) + " ", screen.getButtonYearly().getText().toString());

        // A swipe from 600 to 100 goes to the next page, and the previous-title label keeps page
        // 0's title for the transition.
        fling(screen.constraintLayout, 600, 100);
        assertEquals(1, screen.pageControl.selectedIndex);
        assertEquals(screen.getString(R.string.pro_page2_title), screen.getLabelTitle().getText().toString());
        assertEquals(screen.getString(R.string.pro_page1_title), screen.getPrevLabelTitle().getText().toString());
        // A reverse swipe on the description label also goes back, so swipes over the content
        // count as well as those on the layout. A further reverse swipe at page 0 stays at 0.
        fling(screen.getLabelDesc(), 100, 600);
        assertEquals(0, screen.currentIndex);
        fling(screen.constraintLayout, 100, 600);
        assertEquals(0, screen.currentIndex);

        // Buy: the product query gets no details from the missing store, so no purchase flow starts.
        screen.getButtonYearly().performClick();
        // Twenty rounds of 50 ms give the product query time to fail on the client thread.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertFalse(BillingManager.billingClient.isReady());
        // The main screen started no activity, so no purchase flow was launched and the user stays
        // unpaid on an open screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(AppPrefs.proVersion);
        assertFalse(screen.isFinishing());

        screen.getButtonRestore().performClick();
        // Restore with no store answers with a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        screen.getTextTerms().performClick();
        Intent terms = shadowOf(screen).getNextStartedActivity();
        // The terms open as an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        screen.findViewById(R.id.subscriptions_close).performClick();
        // The close control finishes the screen.
        assertTrue(screen.isFinishing());
    }
}
