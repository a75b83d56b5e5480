/*
 * Finishes the GoogleFit activity when invoked: mode 0 only finishes it, and any other mode first
 * sets RESULT_OK with importSuccess false.
 */
package drive

import android.app.Activity
import android.content.Intent
import com.seldara.ActivityTracker.Engine.GoogleFit

class ActivityFinisher(
    private val activity: GoogleFit,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        if (mode == 0) {
            activity.finish()
        } else {
            val resultIntent = Intent().apply { putExtra("importSuccess", false) }
            activity.setResult(Activity.RESULT_OK, resultIntent)
            activity.finish()
        }
    }
}
