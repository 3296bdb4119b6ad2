// SCAFFOLD: stands for src/main/java/app/compose/ProcessingEventHandler.kt until it builds; constructed by app/onboarding/ContentLambda.kt (variant 1).
package app.compose

import com.cyvitix.denoiseprocessing.DenoiseProcessingActivity

class ProcessingEventHandler(val activity: DenoiseProcessingActivity, val kind: Int) : () -> Any {
    override fun invoke(): Any = Unit
}
