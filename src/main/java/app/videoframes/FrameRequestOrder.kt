package app.videoframes

/**
 * The decode queue's order (kind 7 of `app/util/SwitchComparator`, whose other kinds stay out of the build):
 * the higher priority first, then the earlier time.
 */
object FrameRequestOrder : Comparator<FrameRequest> {
    override fun compare(first: FrameRequest, second: FrameRequest): Int {
        val priorityDiff = second.priority - first.priority
        return if (priorityDiff != 0) priorityDiff else first.presentationTimeUs.compareTo(second.presentationTimeUs)
    }
}
