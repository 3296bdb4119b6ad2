// SCAFFOLD: stands for the missing app.exposure.TrimRunnable (the AI editor's delayed trim steps) while the AI editor is
// not written; DelegateHolder posts it.
package app.exposure

class TrimRunnable(val host: TrimEditorHost, val mode: Int) : Runnable {
    override fun run() {}
}
