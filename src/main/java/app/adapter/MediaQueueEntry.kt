package app.adapter

import app.media.MediaItem2

/** A media item read from one cursor, waiting to be merged with the other cursor's by date. */
class MediaQueueEntry {
    var dateModified: Long = 0L
    lateinit var entry: MediaItem2
}
