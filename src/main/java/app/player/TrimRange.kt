package app.player

/**
 * A part of a track to play, in milliseconds, with the length of the fades at its ends (0 when it
 * has none).
 */
data class TrimRange(val fadeMs: Long, val startMs: Int, val endMs: Int)
