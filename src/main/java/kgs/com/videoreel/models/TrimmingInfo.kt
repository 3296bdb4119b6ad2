package kgs.com.videoreel.models

/** The kept part of a reel video, [startTime] to [endTime] ms. */
class TrimmingInfo(@JvmField var startTime: Long, @JvmField var endTime: Long) {
    constructor(endTime: Long) : this(0L, endTime)
}
