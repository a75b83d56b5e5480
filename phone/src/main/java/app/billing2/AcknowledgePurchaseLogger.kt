package app.billing2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import util.AppUtils

suspend fun acknowledgePurchaseLogger(params: R0.a) {
    AppUtils.log("acknowledgePurchase result: " + withContext(Dispatchers.IO) {
        acknowledgePurchaseCoroutine(params)
    })
}
