package app.videoframes

/** Told of each thumbnail that the reel's decoder delivers. */
interface VideoFrameListener {
    fun onFrameCaptured(r: CapturedFrame)
}
