package picker

import app.media.ScanMode

/** The media picker's access to audio and to video (MediaPermissions.selectionFor). */
data class MediaSelection(val audio: ScanMode, val video: ScanMode)
