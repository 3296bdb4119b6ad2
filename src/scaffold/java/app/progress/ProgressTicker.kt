// SCAFFOLD: the progress ticker that MediaPreparedListener kind 3 starts for PreviewPlayer (no file of that name is in
// the tree) until the job that plays it comes in.
package app.progress

class ProgressTicker(val target: Any?, val kind: Int) {
    fun start() {}
}
