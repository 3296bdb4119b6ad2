package kgs.com.videoreel.models

/** One thumbnail segment of the reel: [startMs] to [endMs] of its video, played at [speed]. */
class SegmentInfo(@JvmField val startMs: Long, @JvmField val endMs: Long) {
    @JvmField var speed: Float = 1.0f
}
