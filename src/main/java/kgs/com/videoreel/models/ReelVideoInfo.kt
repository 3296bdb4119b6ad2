package kgs.com.videoreel.models

/**
 * A video on the editors' thumbnail reel: its size, length, kept parts and the thumbnail segments that
 * show it. The reel's time scale, [msPerPixel], is shared by every reel.
 */
class ReelVideoInfo(
    @JvmField val path: String?,
    @JvmField var durationMs: Long,
    @JvmField var trimmedDurationMs: Long,
    @JvmField val tag: String,
    @JvmField val createdAt: Long,
) {
    @JvmField var trimmingInfos: MutableList<TrimmingInfo>? = ArrayList()
    @JvmField var segments: MutableList<SegmentInfo> = ArrayList()
    @JvmField var segmentWidth = 0
    @JvmField var lastSegmentWidth = 0
    @JvmField var lastSegmentDurationMs = 0L
    @JvmField var rotation = 0
    @JvmField var videoWidth = 0
    @JvmField var videoHeight = 0
    @JvmField var hasAudio = false

    /**
     * Cuts the kept time into thumbnail segments of [segmentWidth] pixels each at the reel's scale; the
     * last one is as long as what is left.
     */
    fun computeSegments() {
        segments.clear()
        val segmentMs = (segmentWidth * msPerPixel).toLong()
        if (segmentMs <= 0L) return
        var start = 0L
        while (start < trimmedDurationMs) {
            val end = minOf(start + segmentMs, trimmedDurationMs)
            segments.add(SegmentInfo(start, end))
            start = end
        }
    }

    companion object {
        /** Milliseconds of video per pixel of the reel. */
        @JvmField var msPerPixel = 20.0f
    }
}
