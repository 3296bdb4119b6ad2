/*
 * Composes the onboarding screen's six stacked sections: a centred title, the stats row, rating,
 * pager, primary button and legal text, each given the shared PlaybackProgress. It only emits the
 * children, so their vertical spacing comes from whatever layout calls invoke(). The enabled flag
 * links the button to the pager: a click sets it false before calling onToggle, so the next
 * recomposition passes visible = false to the pager.
 */
package app.onboarding

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyvitix.addmusictovideos.R

class ControlsContent(
    private val onToggle: () -> Unit,
    private val onAction: () -> Unit,
    private val onReset: () -> Unit,
    private val state: PlaybackProgress,
    private val progress: MutableFloatState,
    private val enabled: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // The title uses exitDelay 0 while the button and legal text use 1150, so the title is the
        // first of these to get its exit.
        Text(
            text = AnnotatedString(stringResource(R.string.onboarding_title)),
            style = TextStyle(
                color = OV2.colorMuted,
                fontSize = 18.sp,
                lineHeight = 23.4.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = OV2.fontFamily,
                textAlign = TextAlign.Center,
            ),
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .scaledModifier(state, exitDelay = 0),
        )

        // The stats report their vertical centre, where the background glow is drawn.
        ltrContent(
            state = state,
            onToggle = remember { { centerY: Float -> progress.floatValue = centerY } },
        )

        ratingSection(state)

        pagerSection(
            state = state,
            visible = enabled.value,
        )

        PrimaryCtaButton(
            state = state,
            onClick = remember(onToggle) { { enabled.value = false; onToggle() } },
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .scaledModifier(state, exitDelay = 1150),
        )

        LegalText(
            privacyPolicyUrl = onAction,
            termsConditionsUrl = onReset,
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .scaledModifier(state, exitDelay = 1150),
        )
    }
}
