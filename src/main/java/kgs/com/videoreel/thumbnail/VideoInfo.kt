package kgs.com.videoreel.thumbnail

/** The thumbnail strip's copy of the reel's time scale (milliseconds per pixel). */
object VideoInfo {
    @JvmField var msPerPixel = 20.0f
}
