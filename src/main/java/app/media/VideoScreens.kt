package app.media

import androidx.compose.ui.graphics.Color

/** The media picker's shared look. */
object VideoScreens {
    /** Secondary texts and icons on the dark screen. */
    val colorMuted = Color(0xFF8A8A8E)
}
