package com.seldara.ActivityTracker.Interface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.billing2.AppPrefs;
import app.billing2.BillingManager;
import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ActivitySubscriptionsTest {

    @Test
    public void thePagesSwipeThePriceIsMissingAndBuyingWithoutAStoreLeavesTheUserUnpaid() throws Exception {
        ActivitySubscriptions activity = Robolectric.buildActivity(ActivitySubscriptions.class).setup().get();
        AppPrefs.init(activity);
        AppPrefs.proVersion = false;
        BillingManager.INSTANCE.setActivity(activity);
        BillingManager.billingClient = BillingClient.newBuilder(activity).setListener(BillingManager.INSTANCE)
                .enablePendingPurchases().build();
        assertEquals(activity.getString(2131886090), activity.getLabelTitle().getText().toString());
        // No store answered, so the price is missing after the label.
        assertEquals(activity.getString(2131886271) + " ", activity.getButtonYearly().getText().toString());

        View layout = activity.findViewById(2131296368);
        fling(layout, 900f, 100f);
        assertEquals(1, activity.currentIndex);
        assertEquals(1, activity.pageControl.selectedIndex);
        assertEquals(activity.getString(2131886125), activity.getLabelTitle().getText().toString());
        fling(layout, 100f, 900f);
        assertEquals(0, activity.currentIndex);
        assertEquals(activity.getString(2131886090), activity.getLabelTitle().getText().toString());

        activity.getButtonYearly().performClick();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertFalse(AppPrefs.proVersion);
        assertFalse(activity.isFinishing());
    }

    private static void fling(View view, float fromX, float toX) {
        View.OnTouchListener listener = shadowOf(view).getOnTouchListener();
        long t = SystemClock.uptimeMillis();
        listener.onTouch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 500f, 0));
        listener.onTouch(view, MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX * 2 + toX) / 3, 500f, 0));
        listener.onTouch(view, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX * 2) / 3, 500f, 0));
        listener.onTouch(view, MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, 500f, 0));
    }
}
