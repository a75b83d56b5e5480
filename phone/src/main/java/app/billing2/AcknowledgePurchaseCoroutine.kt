/*
 * Builds a new request holding the caller's purchase token and ends in one of three ways. It picks
 * a preset result at once, starts `billingClient.i` when `billingClient.l` is set, or falls back
 * to a preset result when `l` is unset. Every path ends suspended on the same
 * `CompletableDeferred`, so the call returns only once something completes it.
 */
package app.billing2

import android.text.TextUtils
import com.google.android.gms.internal.play_billing.zzb
import kotlinx.coroutines.CompletableDeferred

// Acknowledges the purchase and waits until the listener completes the result
suspend fun acknowledgePurchaseCoroutine(params: R0.a) : R0.f_2 {
    val billingClient: R0.b_2 = BillingManager.billingClient
    val purchaseToken: String? = params.b
    // A null token throws `IllegalArgumentException`. An empty but non-null token passes here and
    // is handled by the `isEmpty` branch below.
    require(purchaseToken != null) { "Purchase token must be set" }
    val request = R0.a(1)
    request.b = purchaseToken
    val deferred = CompletableDeferred<R0.f_2>()
    val queryBuilder = app.tasks.U_2(deferred, 25)
    var billingResult: R0.f_2
    if (!billingClient.a()) {
        billingResult = R0.w_2.j
        (billingClient.f as f.d_2).m(R0.u_2.a(2, 3, billingResult))
    } else if (TextUtils.isEmpty(request.b)) {
        zzb.zzk("BillingClient", "Please provide a valid purchase token.")
        billingResult = R0.w_2.g
        (billingClient.f as f.d_2).m(R0.u_2.a(26, 3, billingResult))
    } else {
        if (billingClient.l) {
            if (billingClient.i(
                    R0.r_2(
                        billingClient,
                        request,
                        queryBuilder,
                        3
                    ), 30000L, androidx.appcompat.widget.j_2(billingClient, queryBuilder, 16), billingClient.e()
                ) == null
            ) {
                val unavailableResult: R0.f_2 = billingClient.g()
                (billingClient.f as f.d_2).m(R0.u_2.a(25, 3, unavailableResult))
                queryBuilder.C(unavailableResult)
            }
            // This path skips the shared `queryBuilder.C` call below, so the await depends on the
            // `queryBuilder` handed to `i`, or on the `C` call above when `i` returned null.
            return deferred.await()
        }
        billingResult = R0.w_2.b
        (billingClient.f as f.d_2).m(R0.u_2.a(27, 3, billingResult))
    }
    // Reached only by the branches that chose a fixed result, which goes to the same completion
    // object the dispatch path uses.
    queryBuilder.C(billingResult)
    return deferred.await()
}
