/*
 * Handles clicks for the subscriptions screen with one listener class, choosing its behaviour by
 * the int action fixed at construction. Action 0 finishes the activity. Action 1 logs and, when a
 * billing client exists, starts an async product-details query for one subscription product.
 * Action 2 shows a one-button message dialog built from string resources. Action 3 and every other
 * value open a fixed web address with an ACTION_VIEW intent.
 */
package app.ui2;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.seldara.ActivityTracker.Interface.ActivitySubscriptions;

import util.AppUtils;
import app.billing.BillingCallback;
import app.billing2.BillingManager;
import app.billing2.NoOpAction;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.QueryProductDetailsParams;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; 0 to 3 have their own branches, and any other value,
     * negatives included, takes the default branch.
     */
    public final int action;
    public final ActivitySubscriptions activity;

    public ActivityClickListener(ActivitySubscriptions context, int action) {
        this.action = action;
        this.activity = context;
    }

    @Override
    public final void onClick(View v) {
        int action = this.action;
        ActivitySubscriptions activity = this.activity;
        switch (action) {
            case 0: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
                return;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                AppUtils.logMethodEntry();
                // If transactions was never assigned, this throws the Kotlin
                // uninitialized-property exception before anything is logged or queried.
                if (activity.transactions == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("transactions");
                    throw null;
                }
                AppUtils.log("Transactions");
                // With no billing client created yet, the click does nothing more; the inner check
                // re-reads the same static field before use.
                if (BillingManager.billingClient != null) {
                    QueryProductDetailsParams.Builder queryBuilder = QueryProductDetailsParams.newBuilder();
                    QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                    productBuilder.setProductId("activitytracker.pro_yearly");
                    // "subs" is the Play Billing product type for subscriptions, and the list
                    // holds exactly this one product.
                    productBuilder.setProductType("subs");
                    queryBuilder.setProductList(CollectionsKt.listOf(productBuilder.build()));
                    BillingClient billingClient = BillingManager.billingClient;
                    if (billingClient == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("billingClient");
                        throw null;
                    }
                    // The result arrives later on BillingCallback, so onClick returns without
                    // waiting for it.
                    billingClient.queryProductDetailsAsync(queryBuilder.build(), new BillingCallback(10));
                }
                return;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                AppUtils.logMethodEntry();
                String title = activity.getResources().getString(2131886231);
                Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
                String message = activity.getResources().getString(2131886273);
                Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                AlertDialog2 dialog = new AlertDialog2(activity, title, message);
                String buttonTitle = activity.getResources().getString(2131886235);
                Intrinsics.checkNotNullExpressionValue(buttonTitle, "getString(...)");
                // The single button gets the NoOpAction companion instance as its action.
                dialog.addButton(buttonTitle, NoOpAction.Companion.getInstance());
                dialog.show();
                return;
            }
            case 3: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Uri uri = Uri.parse("https://app-site.example/terms-of-service.html");
                activity.startActivity(new Intent("android.intent.action.VIEW", uri));
                return;
            }
            // Reached for 4 and any other value not matched above.
            default: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Uri uri = Uri.parse("https://app-site.example/privacy-policy.html");
                activity.startActivity(new Intent("android.intent.action.VIEW", uri));
                return;
            }
        }
    }
}
