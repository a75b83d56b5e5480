/*
 * Acknowledges a purchase with the billing client's suspend extension on the IO dispatcher and
 * logs the returned result's string form without otherwise inspecting it.
 */
package app.billing2

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.acknowledgePurchase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import util.AppUtils

suspend fun acknowledgePurchaseLogger(params: AcknowledgePurchaseParams) {
    AppUtils.log("acknowledgePurchase result: " + withContext(Dispatchers.IO) {
        BillingManager.billingClient.acknowledgePurchase(params)
    })
}
