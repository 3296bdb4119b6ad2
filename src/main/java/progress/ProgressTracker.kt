package progress

/** How far a long task (an archive's extraction) is, in [percent]. */
class ProgressTracker {
    var percent = 0

    fun reset() {
        percent = 0
    }
}
