package app.export.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import kgs.com.addmusictovideos.R
import java.util.Locale

/** Grey of the save screen's secondary texts. */
val labelColor = Color(0xFF8A8A8E)

/** Titles and buttons of the save screen. */
val primaryFontFamily = FontFamily(
    Font(R.font.sf_pro_display_regular, FontWeight.Normal),
    Font(R.font.sf_pro_display_bold, FontWeight.Bold),
)

/** Times and small labels. */
val secondaryFontFamily = FontFamily(Font(R.font.roboto_medium, FontWeight.Medium))

/** [ms] as m:ss, e.g. 65 000 gives "1:05"; negative values count as 0. */
fun formatDuration(ms: Int): String {
    val seconds = ms.coerceAtLeast(0) / 1000
    return String.format(Locale.ENGLISH, "%d:%02d", seconds / 60, seconds % 60)
}
