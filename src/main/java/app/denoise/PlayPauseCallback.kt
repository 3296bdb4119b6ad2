package app.denoise

/** The preview player's save choice: whether the video is kept, and the chosen level (0..1). */
typealias PlayPauseCallback = (Boolean, Float) -> Unit
