package app.billing2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun acknowledgePurchaseLogger(params: R0.a) {
    R0.z_2.v("acknowledgePurchase result: " + withContext(Dispatchers.IO) {
        acknowledgePurchaseCoroutine(params)
    })
}
