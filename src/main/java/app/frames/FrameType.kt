package app.frames

/** What a strip's slot shows: a nearby frame standing in ([PROXY_FRAME]) or the frame of its own time ([ACTUAL_FRAME]). */
enum class FrameType { PROXY_FRAME, ACTUAL_FRAME }
