// SCAFFOLD: stands for the missing app.ui.RecordTask (the editor's recorder task) while the editor (VideoPlayerActivity)
// is not written; what DispatchRunnable (kind 16) calls.
package app.ui

class RecordTask(val state: RecorderState, val kind: Int) {
    fun execute(vararg params: String) {}
}
