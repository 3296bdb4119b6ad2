package source

/** A video on the device: its path and its last-modified time, as CodecSelector.groupVideosByFolder groups them. */
class VideoRecord(val path: String, val lastModified: String)
