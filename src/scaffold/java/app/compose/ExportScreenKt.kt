// SCAFFOLD: stands for ExportContent of src/main/java/app/compose/ExportScreenKt.kt until it builds; called by app/onboarding/ContentLambda.kt (variant 1).
package app.compose

import androidx.compose.runtime.Composable

@Composable
fun ExportContent(
    isRunning: Boolean,
    progress: Int,
    isDone: Boolean,
    path: String?,
    enabled: Boolean,
    onDismiss: Function1<*, *>?,
    onPrimaryClick: () -> Any,
    onSecondaryClick: () -> Any,
) {
}
