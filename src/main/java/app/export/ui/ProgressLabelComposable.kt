package app.export.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * "current/max" as two formatted durations; both are read from state, so the label recomposes
 * when either value changes.
 */
@Composable
fun ProgressLabelComposable(firstState: State<Int>, secondState: State<Int>) {
    Text(
        text = formatDuration(firstState.value) + "/" + formatDuration(secondState.value),
        color = labelColor,
        fontSize = 12.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = secondaryFontFamily,
        lineHeight = 20.sp,
    )
}
