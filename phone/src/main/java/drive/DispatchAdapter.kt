package drive

import app.billing.BillingCallback
import app.billing2.BillingManager
import app.ui2.BaseAdActivity
import app.ui2.ConsentFormListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryPurchasesParams
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import kotlin.jvm.internal.Ref
import util.AppUtils

// Shared callback object; [kind] selects which call on [target] a callback makes.
class DispatchAdapter(
    val target: Any,
    val kind: Int
) : PurchasesResponseListener,
    ConsentInformation.OnConsentInfoUpdateSuccessListener {

    /**
     * Runs after consent info has updated; the form is loaded and shown only if consent is still
     * required.
     */
    override fun onConsentInfoUpdateSuccess() {
        val activity = target as BaseAdActivity
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, ConsentFormListener(activity))
    }

    /**
     * Purchases are only logged and scanned for the lifetime product; a subscription query runs
     * only if none is found.
     */
    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>) {
        @Suppress("UNCHECKED_CAST")
        val q = target as Ref.ObjectRef<QueryPurchasesParams.Builder>
        for (purchase in purchases) {
            val time = LocalDateTime.ofInstant(
                Instant.ofEpochMilli(purchase.purchaseTime),
                ZoneId.systemDefault()
            )
            for (s in purchase.products) {
                AppUtils.log("$s @ $time & state: ${purchase.purchaseState}")
                if (s == "activitytracker.unlock_pro") {
                    AppUtils.log("PRO Lifetime was found.")
                    // This method only ever sets the flag to true, so a lifetime purchase found
                    // earlier still skips the subscription query.
                    BillingManager.proOverride = true
                }
            }
        }
        if (!BillingManager.proOverride) {
            // The new query is kept in q.element so the caller's shared reference sees it.
            q.element = QueryPurchasesParams.newBuilder().apply { setProductType("subs") }
            BillingManager.billingClient.queryPurchasesAsync(q.element.build(), BillingCallback(11))
        } else {
            BillingManager.applyEntitlement()
        }
    }
}
