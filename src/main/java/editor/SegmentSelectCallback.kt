package editor

import overlay.ReelOverlayListener

/** A reel row's overlay callback: the row's video and the reel adapter that shows it. */
class SegmentSelectCallback(val videoInfo: Any?, val holder: Any?) : ReelOverlayListener
