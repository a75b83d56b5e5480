/*
 * Drives BillingManager.INSTANCE under Robolectric through purchase updates, the purchase check at
 * connection setup and acknowledgement. The setup resets the shared static flags, gives the
 * manager a real BillingClient wired to itself and records the "PauseAds" and "ResumeAds" local
 * broadcasts in order. Two tests swap in Store, a fake client that answers on the calling thread.
 * The assertions read AppPrefs flags, the broadcasts, the latest AlertDialog2 and the stored
 * "ProVersion" preference.
 */
package app.billing2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui2.AlertDialog2;

import com.android.billingclient.api.*;
import com.seldara.ActivityTracker.Interface.ActivitySubscriptions;
import com.seldara.ActivityTracker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    /**
     * Response code 0 is the Play Billing OK code.
     */
    private static final BillingResult OK = BillingResult.newBuilder().setResponseCode(0).build();
    private AppCompatActivity main;
    private final List<String> broadcasts = new ArrayList<>();

    /** A purchase of the yearly subscription as the store would report it. */
    private static Purchase yearly(String token, boolean acknowledged) throws Exception {
        // The acknowledged field decides whether the manager must still acknowledge this purchase,
        // which onlyAPurchaseNotYetAcknowledgedIsAcknowledged relies on.
        return new Purchase("{\"productIds\":[\"activitytracker.pro_yearly\"],\"purchaseState\":0,"
                + "\"purchaseTime\":1700000000000,\"purchaseToken\":\"" + token + "\",\"acknowledged\":" + acknowledged + "}", "");
    }

    /** A store that holds the given in-app purchases and records the acknowledgements. */
    static final class Store extends BillingClient {
        /**
         * Purchases that queryPurchasesAsync reports; tokens passed to acknowledgePurchase are
         * appended to acknowledged in call order.
         */
        final List<Purchase> inapp = new ArrayList<>();
        final List<String> acknowledged = new ArrayList<>();

        /**
         * The token is recorded before the listener is called, so a test waiting on a non-empty
         * list sees it as soon as the answer is delivered.
         */
        @Override public void acknowledgePurchase(AcknowledgePurchaseParams p, AcknowledgePurchaseResponseListener l) {
            acknowledged.add(p.getPurchaseToken());
            l.onAcknowledgePurchaseResponse(OK);
        }
        @Override public void queryPurchasesAsync(QueryPurchasesParams p, PurchasesResponseListener l) {
            // An empty store answers with a fresh empty list rather than inapp itself.
            l.onQueryPurchasesResponse(OK, inapp.isEmpty() ? new ArrayList<>() : inapp);
        }
        @Override public void queryProductDetailsAsync(QueryProductDetailsParams p, ProductDetailsResponseListener l) {
            l.onProductDetailsResponse(OK, new ArrayList<>());
        }
        /**
         * The fake is always ready and connected (2 is the connected state), and startConnection
         * reports OK at once, so no real store connection is attempted.
         */
        @Override public boolean isReady() { return true; }
        @Override public int getConnectionState() { return 2; }
        @Override public void startConnection(BillingClientStateListener l) { l.onBillingSetupFinished(OK); }
        @Override public void endConnection() { }
        @Override public BillingResult isFeatureSupported(String f) { return OK; }
        /**
         * The remaining abstract members answer OK or nothing at all; BillingClient requires every
         * one of them to be implemented.
         */
        @Override public BillingResult launchBillingFlow(Activity a, BillingFlowParams p) { return OK; }
        @Override public BillingResult showAlternativeBillingOnlyInformationDialog(Activity a, AlternativeBillingOnlyInformationDialogListener l) { return OK; }
        @Override public BillingResult showExternalOfferInformationDialog(Activity a, ExternalOfferInformationDialogListener l) { return OK; }
        @Override public BillingResult showInAppMessages(Activity a, InAppMessageParams p, InAppMessageResponseListener l) { return OK; }
        @Override public void consumeAsync(ConsumeParams p, ConsumeResponseListener l) { }
        @Override public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener l) { }
        @Override public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener l) { }
        @Override public void getBillingConfigAsync(GetBillingConfigParams p, BillingConfigResponseListener l) { }
        @Override public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener l) { }
        @Override public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener l) { }
        @Override public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams p, PurchaseHistoryResponseListener l) { }
        @Override public void queryPurchaseHistoryAsync(String t, PurchaseHistoryResponseListener l) { }
        @Override public void queryPurchasesAsync(String t, PurchasesResponseListener l) { }
        @Override public void querySkuDetailsAsync(SkuDetailsParams p, SkuDetailsResponseListener l) { }
    }

    /** Runs the main looper until the client's answers, which come from its own thread, are in. */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 s; on timeout it returns quietly and the assertions
        // that follow report the failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    @Before
    public void startAsTheMainScreenDoes() {
        main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppPrefs.init(main);
        // AppPrefs and BillingManager.INSTANCE are static state shared by all tests, so each test
        // starts unpaid.
        AppPrefs.proVersion = false;
        AppPrefs.spareBool3 = false;
        BillingManager.INSTANCE.setPurchased(false);
        BillingManager.INSTANCE.setProOverride(false);
        BillingManager.INSTANCE.setActivity(main);
        // A real client; the tests that need controlled answers replace it with Store.
        BillingManager.billingClient = BillingClient.newBuilder(main).setListener(BillingManager.INSTANCE)
                .enablePendingPurchases().build();
        BroadcastReceiver recorder = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        };
        // One receiver for both actions keeps their relative order in broadcasts.
        LocalBroadcastManager.getInstance(main).registerReceiver(recorder, new IntentFilter("PauseAds"));
        LocalBroadcastManager.getInstance(main).registerReceiver(recorder, new IntentFilter("ResumeAds"));
    }

    @Test
    public void aPurchasePausesTheAdsAndTheNextCheckWithoutItEndsPro() throws Exception {
        // The subscription screen is opened so the test can check it finishes once the purchase
        // arrives.
        Activity screen = Robolectric.buildActivity(ActivitySubscriptions.class).setup().get();
        // A non-default main metric lets the later check show that losing PRO resets it to 0.
        AppPrefs.setMainMetric(2);

        BillingManager.INSTANCE.onPurchasesUpdated(OK, Collections.singletonList(yearly("t1", true)));
        // Runs the UI work the purchase handler posted: the screen finishing, the dialog and the
        // broadcast.
        ShadowLooper.idleMainLooper();
        assertTrue(AppPrefs.proVersion);
        assertTrue(AppPrefs.spareBool3);
        assertEquals(Collections.singletonList("PauseAds"), broadcasts);
        assertTrue(screen.isFinishing());
        assertEquals(main.getString(R.string.review_new_key_saved_text), ((AlertDialog2) ShadowDialog.getLatestDialog()).getAlertMessage());
        assertTrue(main.getSharedPreferences(main.getPackageName() + "_preferences", 0).getBoolean("ProVersion", false));

        // The store answers the next check at start without the subscription.
        BillingManager.INSTANCE.onBillingSetupFinished(OK);
        // The real client answers from its own thread, so the test waits for the second broadcast
        // rather than idling once.
        idleUntil(() -> broadcasts.size() > 1);
        assertFalse(AppPrefs.proVersion);
        assertFalse(AppPrefs.spareBool3);
        assertEquals(0, AppPrefs.mainMetric);
        assertEquals("ResumeAds", broadcasts.get(1));
        assertEquals(main.getString(R.string.ResumeAdsTitleTxt), ((AlertDialog2) ShadowDialog.getLatestDialog()).getTitle());
        assertFalse(main.getSharedPreferences(main.getPackageName() + "_preferences", 0).getBoolean("ProVersion", true));
    }

    @Test
    public void aCancelledOrFailedPurchaseLeavesTheUserUnpaid() {
        // Code 1 is a user cancellation with no purchase list, and code 3 at setup means billing
        // is unavailable; neither may grant PRO or send a broadcast.
        BillingManager.INSTANCE.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(1).build(), null);
        BillingManager.INSTANCE.onBillingSetupFinished(BillingResult.newBuilder().setResponseCode(3).build());
        ShadowLooper.idleMainLooper();
        assertFalse(AppPrefs.proVersion);
        assertTrue(broadcasts.isEmpty());
    }

    @Test
    public void onlyAPurchaseNotYetAcknowledgedIsAcknowledged() throws Exception {
        Store store = new Store();
        BillingManager.billingClient = store;
        // Of the two purchases, only "new" is still unacknowledged.
        BillingManager.INSTANCE.onPurchasesUpdated(OK, List.of(yearly("new", false), yearly("old", true)));
        // Waits for the first acknowledgement; the exact-list check then shows "old" was not
        // acknowledged as well.
        idleUntil(() -> !store.acknowledged.isEmpty());
        assertEquals(Collections.singletonList("new"), store.acknowledged);
    }

    @Test
    public void aLifetimeUnlockFoundAtStartKeepsPro() throws Exception {
        Store store = new Store();
        // A lifetime product with neither a purchase time nor an acknowledged field.
        store.inapp.add(new Purchase("{\"productIds\":[\"activitytracker.unlock_pro\"],\"purchaseState\":0,\"purchaseToken\":\"l\"}", ""));
        BillingManager.billingClient = store;
        // The fake's startConnection calls onBillingSetupFinished at once, so the start-up check
        // runs against inapp on this thread.
        store.startConnection(BillingManager.INSTANCE);
        ShadowLooper.idleMainLooper();
        assertTrue(AppPrefs.proVersion);
        assertEquals(Collections.singletonList("PauseAds"), broadcasts);
    }
}
