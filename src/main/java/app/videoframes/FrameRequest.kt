/*
 * Describes one frame wanted from a video: the video's id, an index with its priority, the frame's
 * time and per-frame duration, and whether the result should be published.
 */
package app.videoframes

class FrameRequest(
    val videoUniqueId: String,
    val index: Int,
    val priority: Int,
    val presentationTimeUs: Long,
    val perFrameDuration: Long,
    val shouldUpdate: Boolean
) {

    /**
     * Mixes all six fields with the multiply-by-31 step, so requests with equal fields hash alike.
     */
    override fun hashCode(): Int {
        var result = videoUniqueId.hashCode()
        result = result * 31 + index
        result = result * 31 + priority
        result = result * 31 + presentationTimeUs.hashCode()
        result = result * 31 + perFrameDuration.hashCode()
        result = result * 31 + shouldUpdate.hashCode()
        return result
    }

    override fun toString(): String =
        "FrameRequest(videoUniqueId=$videoUniqueId, index=$index, priority=$priority, " +
            "presentationTimeUs=$presentationTimeUs, perFrameDuration=$perFrameDuration, shouldUpdate=$shouldUpdate)"
}
