// SCAFFOLD: stands for logging.DebugLog, missing (a debug trace CodecSelector.groupVideosByFolder makes).
package logging

object DebugLog {
    fun log() {}
}
