package overlay

/** What a reel row's overlay tells of a tapped part ([editor.SegmentSelectCallback] is the reel's). */
interface ReelOverlayListener
