/*
 * Reacts to a completed Fit data read. Mode 0 ignores the response and calls readStepsInBatches.
 * Any other mode hands the response to BucketProcessingCoroutine, launched on the main dispatcher,
 * and keeps the job in fit.backgroundTask.
 */
package drive

import com.seldara.ActivityTracker.Engine.GoogleFit
import com.google.android.gms.fitness.result.DataReadResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FitReadCallback(
    private val fit: GoogleFit,
    private val mode: Int,
) : (DataReadResponse) -> Unit {
    override fun invoke(response: DataReadResponse) {
        if (mode == 0) {
            fit.readStepsInBatches()
        } else {
            // The new job overwrites whatever fit.backgroundTask held before.
            fit.backgroundTask = CoroutineScope(Dispatchers.Main).launch(
                block = BucketProcessingCoroutine(fit, response, null) as suspend CoroutineScope.() -> Unit,
            )
        }
    }
}
