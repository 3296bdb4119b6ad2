package app.ui.theme

import androidx.compose.ui.graphics.Color

/** A level shown above 100 %. */
val overLimitColor = Color(0xFFFF3B30)
