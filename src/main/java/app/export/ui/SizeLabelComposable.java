/*
 * Composable body that draws a small text label built from two durations, and skips its work when
 * Compose reports that nothing changed.
 */
package app.export.ui;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.TextUnitKt;

import functions.ComposeFunction2;
import lang.KotlinUnit;

public final class SizeLabelComposable implements ComposeFunction2 {
    public final int sizeA;
    public final int sizeB;

    public SizeLabelComposable(int current, int max) {
        this.sizeA = current;
        this.sizeB = max;
    }

    public final Object invoke(Object o, Object o2) {
        Composer composer = (Composer) o;
        // Under Compose's changed-flag convention, the masked value 2 together with getSkipping()
        // means the inputs are unchanged. skipToGroupEnd then keeps the previous output.
        if ((((Number) o2).intValue() & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // Each of the two values goes through formatDuration, and both are handed to q with
            // "/" to form the label text.
            String str3 = androidx.compose.material3.b_2.q(VideoScreenKt.formatDuration(sizeA), "/",
                    VideoScreenKt.formatDuration(sizeB));
            long width = VideoScreenKt.labelColor;
            FontFamily fontFamily2 = VideoScreenKt.secondaryFontFamily;
            long line = TextUnitKt.getSp(12);
            long size = TextUnitKt.getSp(20);

            // By the order of the material3 Text parameters, labelColor is the text color, the 12
            // sp value is the font size and the 20 sp value is the line height. The trailing ints
            // are Compose masks for changed and defaulted arguments.
            TextKt.Text__4IGK_g(
                    str3,
                    null,
                    width,
                    line,
                    null,
                    FontWeight.Companion.getNormal(),
                    fontFamily2,
                    0L,
                    null,
                    null,
                    size,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    (Composer) composer,
                    1772928,
                    6,
                    129938
            );
        }
        return KotlinUnit.INSTANCE;
    }
}
