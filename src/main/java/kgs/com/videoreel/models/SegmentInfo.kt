package kgs.com.videoreel.models

/** A part of a reel video, [startTime] to [endTime] ms, played at [speed]; an effect part has its [color]. */
class SegmentInfo() {
    @JvmField var startTime = 0L
    @JvmField var endTime = 0L
    @JvmField var speed: Float = 1.0f
    @JvmField var color = 0
    @JvmField var hidden = false

    constructor(startTime: Long, endTime: Long, speed: Float) : this() {
        this.startTime = startTime
        this.endTime = endTime
        this.speed = speed
    }
}
