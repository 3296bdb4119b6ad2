package app.export.ui;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.TextUnitKt;

import functions.ComposeFunction2;
import lang.KotlinUnit;

/**
 * Like SizeLabelComposable but reads both durations from state, so the label recomposes when
 * either value changes.
 */
public final class ProgressLabelComposable implements ComposeFunction2 {
    public final MutableState firstState;
    public final MutableState secondState;

    public ProgressLabelComposable(MutableState firstIntStateFlow, MutableState secondIntStateFlow) {
        this.firstState = firstIntStateFlow;
        this.secondState = secondIntStateFlow;
    }

    public final Object invoke(Object obj, Object i2) {
        Composer composer = (Composer) obj;
        // A masked value of 2 with skipping allowed means nothing changed and the group is
        // skipped.
        if ((((Number) i2).intValue() & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // Both state values must hold Numbers; any other type fails the cast at draw time.
            String str = androidx.compose.material3.b_2.q(VideoScreenKt.formatDuration(
                    ((Number) this.firstState.getValue()).intValue()
            ), "/", VideoScreenKt.formatDuration(
                    ((Number) this.secondState.getValue()).intValue()
            ));
            long c = VideoScreenKt.labelColor;
            FontFamily fontFamily = VideoScreenKt.secondaryFontFamily;
            long sp = TextUnitKt.getSp(12);
            long sp2 = TextUnitKt.getSp(20);
            long j2 = sp2;

            // The trailing mask integers are tied to this Text overload's parameter layout and
            // match the size label's call.
            TextKt.Text__4IGK_g(
                    str,
                    null,
                    c,
                    sp,
                    null,
                    FontWeight.Companion.getNormal(),
                    fontFamily,
                    0L,
                    null,
                    null,
                    j2,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    1772928,
                    6,
                    129938
            );
        }
        return KotlinUnit.INSTANCE;
    }
}
