/*
 * Routes clicks for three kinds of widget through one listener: kind picks the branch, and first
 * and second are cast to the types that branch needs, so objects of other types throw
 * ClassCastException. Kind 0 sets a PreferenceView value from the clicked button's id. Kind 1 runs
 * an AlertDialog2 button listener and then closes the dialog. Any other kind forwards the click to
 * a Snackbar action and then dismisses the Snackbar.
 */
package app.ui2

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.view.View
import com.seldara.ActivityTracker.Interface.ActivitySubscriptions
import com.google.android.material.snackbar.Snackbar
import app.billing2.AppPrefs
import kotlin.jvm.internal.Ref

class ClickHandler2(
    private val kind: Int,
    private val first: Any,
    private val second: Any,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val button = first as View
                val owner = second as PreferenceView

                // Button ids 2 to 4 are open to every user. Any other id needs proVersion; without
                // it the user is sent to subscriptions and the value stays unchanged.
                if (AppPrefs.proVersion || (button.id in 2..4)) {
                    owner.value1 = button.id.toFloat()
                    owner.updateColorSelection()

                    // The callback gets the id as a whole-number string: id 3 becomes 3.0f and
                    // then "3".
                    owner.preferenceCallbackAction.invoke(owner.value1.toInt().toString())
                }
                else {
                    // Navigate user to subscriptions page.
                    val currentActivityClassName = ActivitySubscriptions::class.simpleName ?: ""
                    val context = AppPrefs.context
                    val activityManager = context.getSystemService(
                        Context.ACTIVITY_SERVICE
                    ) as ActivityManager
                    val topActivity = activityManager
                        .appTasks[0]
                        .taskInfo
                        .topActivity!!
                    val topActivityName = topActivity.className
                    // Only the last dot-separated part is compared, so "x.y.ActivitySubscriptions"
                    // matches simpleName and no second subscriptions page is started on top of an
                    // open one.
                    val topActivityNameSplit = topActivityName.split(".").last()

                    if (topActivityNameSplit != currentActivityClassName)
                    {
                        val subscriptionIntent = Intent(owner.activity,
                            ActivitySubscriptions::class.java)
                        owner.activity.startActivity(subscriptionIntent)
                    }
                }
            }
            1 -> {
                val owner = first as AlertDialog2
                val buttonRef = second as Ref.IntRef

                // If no listener is stored for that index, the call is skipped, but the dialog is
                // still dismissed.
                owner.buttonListeners[buttonRef.element]?.invoke()
                owner.dismiss()
            }
            else -> {
                val button = first as Snackbar
                val listener = second as View.OnClickListener
                listener.onClick(view)
                button.dismiss()
            }
        }
    }
}
