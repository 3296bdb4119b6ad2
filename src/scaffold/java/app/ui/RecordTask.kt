// SCAFFOLD: stands for the missing app.ui.RecordTask (the add-music editor's recorder task: the microphone to MP3 through
// TAndroidLame), which is not written yet (the editor hides its record button); what DispatchRunnable (kind 16) calls.
package app.ui

class RecordTask(val state: RecorderState, val kind: Int) {
    fun execute(vararg params: String) {}
}
