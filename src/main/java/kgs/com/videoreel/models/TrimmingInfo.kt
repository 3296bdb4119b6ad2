package kgs.com.videoreel.models

/** The kept part of a reel video, [startMs] to [endMs]. */
class TrimmingInfo(@JvmField var endMs: Long) {
    @JvmField var startMs: Long = 0L
}
