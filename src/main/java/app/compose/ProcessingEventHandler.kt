/*
 * Lets one class stand in for several no-argument callbacks of the processing activity, branching
 * on the kind fixed at construction. Each branch returns Unit.
 */
package app.compose

import com.cyvitix.denoiseprocessing.DenoiseProcessingActivity
import app.export.AudioExporter

// kind 0: export failed, kind 1: cancelled, otherwise: start denoising
class ProcessingEventHandler(
    private val activity: DenoiseProcessingActivity,
    private val kind: Int,
) : () -> Any {

    override operator fun invoke(): Any {
        when (kind) {
            0 -> {
                activity.logDenoiseFinished("failed", "export_failed");
                // Marking failure leaves the activity open, while the cancel branch finishes it.
                activity.isFailed.value = true
                return Unit
            }
            1 -> {
                activity.logDenoiseFinished("cancelled", "none");
                (activity.engine.exporter as AudioExporter?)?.cancel()
                activity.finish()
                return Unit
            }
            else -> {
                activity.startDenoising();
                return Unit
            }
        }
    }
}
