package app.progress

import androidx.compose.ui.graphics.Color

// Border of the progress screens' card (ProgressBorderPainter.drawProgressScreenBorder): a dark
// track and an orange-to-red progress segment.
val BorderTrackColor = Color(0xFF383838)
val BorderGradientStart = Color(0xFFFF7B50)
val BorderGradientEnd = Color(0xFFFF463A)
