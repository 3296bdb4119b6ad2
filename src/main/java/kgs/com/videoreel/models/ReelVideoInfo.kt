package kgs.com.videoreel.models

import kotlin.math.max
import kotlin.math.min

/**
 * A video on the editors' thumbnail reel: its size, length, kept part, its speed parts ([splitSegments]) and the
 * effect parts painted over it ([segments]). The reel's time scale, [msPerPixel], is shared by every reel.
 */
class ReelVideoInfo(
    @JvmField val path: String,
    @JvmField var durationMs: Long,
    @JvmField var trimmedDurationMs: Long,
    @JvmField val uniqueId: String,
    @JvmField val createdAt: Long,
) {
    @JvmField var trimmingInfos: MutableList<TrimmingInfo>? = ArrayList()
    @JvmField var segments: MutableList<SegmentInfo> = ArrayList()
    @JvmField var splitSegments: MutableList<SegmentInfo> = ArrayList()
    @JvmField var selectedSegment: SegmentInfo? = null
    @JvmField var colorIndex = 0
    @JvmField var highlighted = false
    @JvmField var segmentWidth = 0
    @JvmField var lastSegmentWidth = 0
    @JvmField var lastSegmentDurationMs = 0L
    @JvmField var rotation = 0
    @JvmField var videoWidth = 0
    @JvmField var videoHeight = 0
    @JvmField var hasAudio = false

    /** The effect parts' colours, taken in turn. */
    @JvmField val colors = arrayOf(
        "#E53935", "#FB8C00", "#FDD835", "#43A047", "#00ACC1", "#1E88E5",
        "#5E35B1", "#D81B60", "#6D4C41", "#00897B", "#C0CA33",
    )

    /** Thumbnails are square, [segmentWidth] pixels a side. */
    val frameSize: Int get() = segmentWidth

    fun trimRange(): TrimmingInfo = trimmingInfos!![0]

    /** The whole video as one speed part at 1x, selected, until the editor splits it. */
    fun computeSegments() {
        splitSegments.clear()
        splitSegments.add(SegmentInfo(0L, durationMs, 1.0f))
        selectedSegment = splitSegments[0]
    }

    /** Pixels of the reel for the kept part, each speed part shortened or stretched by its speed. */
    fun timelineWidth(): Int {
        val trim = trimRange()
        var ms = 0.0
        for (part in splitSegments) {
            val start = max(trim.startTime, part.startTime)
            val end = min(trim.endTime, part.endTime)
            if (end > start) ms += (end - start) / part.speed.toDouble()
        }
        return (ms / msPerPixel).toInt()
    }

    companion object {
        /** Milliseconds of video per pixel of the reel. */
        @JvmField var msPerPixel = 20.0f
    }
}
