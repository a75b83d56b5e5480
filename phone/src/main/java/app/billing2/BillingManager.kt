package app.billing2

import app.billing.BillingCallback
import app.ui2.AlertDialog2
import com.android.billingclient.api.Purchase
import com.seldara.ActivityTracker.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import util.AppUtils

object BillingManager: R0.c_2, R0.n_2 {
    lateinit var billingClient: R0.b_2
    lateinit var activity: f.q_2
    var proOverride = false
    var purchased = false

    init {
        AppUtils.log("Transactions")
    }

    fun applyEntitlement() {
        if (proOverride || purchased) {
            AppUtils.log("Enabling the PRO version.")
            AppPrefs.setProVersion(true)
            AppPrefs.spareBool3 = true
            activity.runOnUiThread(ActionRunnable(0))
        } else {
            AppUtils.log("Free version.")
            if (AppPrefs.proVersion) {
                AppPrefs.setProVersion(false)
                AppPrefs.setMainMetric(0)
                AppPrefs.setColorAccent(3)
                AppPrefs.setDailyProgressNotification(false)
                AppPrefs.setWeeklyOverviewNotification(false)
                AppPrefs.setTodayWidgetLeftStat(0)
                AppPrefs.setTodayWidgetRightStat(1)
                AppPrefs.setTodayWidgetTransLevel(4)
                AppPrefs.setMainNotifLeftStat(0)
                AppPrefs.setMainNotifRightStat(1)
                AppPrefs.spareBool3 = false
                activity.runOnUiThread(ActionRunnable(1))
            }
        }
    }

    override fun b(billingResult: R0.f_2) {
        AppUtils.log("Transactions")
        if (billingResult.a != 0) {
            return
        }
        AppUtils.log("BillingResponseCode.Ok")
        purchased = false
        billingClient.c(R0.q_2().apply {
            a = "inapp"
        }.let { R0.a(it) }) { _, _ -> }
        billingClient.b(
            R0.p_2(app.tasks.U_2(null as Any?).apply {
                E(
                    M0.e_2(null as A0.a?).apply {
                        d = "activitytracker.pro_yearly"
                        e = "subs"
                    }.a().let { listOf(it) }
                )
            }), BillingCallback(9))
    }

    override fun c(billingResult: R0.f_2, list: List<Purchase>?) {
        AppUtils.log("Transactions")
        if (list != null && billingResult.a == 0) {
            for (purchase in list) {
                AppUtils.log("JSON: $purchase")
                if (purchase.b() == 1) {
                    AppUtils.log("Purchase.PurchaseState.PURCHASED")
                    purchased = true
                    applyEntitlement()
                    val concreteActivity = activity
                    val alertDialog = AlertDialog2(
                        concreteActivity,
                        "ActivityTracker PRO",
                        concreteActivity.resources.getString(R.string.review_new_key_saved_text))
                    alertDialog.addButton("OK", NoOpAction.altInstance)
                    alertDialog.show()
                    val json: JSONObject = purchase.c
                    if (!json.optBoolean("acknowledged", true)) {
                        val params = R0.a(0)
                        params.b = json.optString("token", json.optString("purchaseToken"))
                        CoroutineScope(Dispatchers.Main).launch { acknowledgePurchaseLogger(params) }
                    }
                }
            }
        } else {
            AppUtils.log(if (billingResult.a == 1) "BillingResponseCode.USER_CANCELED" else "BillingResponseCode: ${billingResult.a}")
        }
    }
}
