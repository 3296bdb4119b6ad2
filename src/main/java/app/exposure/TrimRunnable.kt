package app.exposure

import trim.EditorTask

/**
 * The trim panel's delayed steps while the editor's player is busy: kind 0 shows that playback is ready once the
 * engine is free, kind 1 pauses playback once the player is ready (the editor's own steps 1 and 9); each tries again
 * until then.
 */
class TrimRunnable(val host: TrimEditorHost, val mode: Int) : Runnable {
    override fun run() {
        val activity = host.activity
        val ready = if (mode == 0) activity.videoEngine?.isBusy() == false else activity.playerReady
        if (!ready) {
            activity.handler.postDelayed(this, if (mode == 0) 1000L else 50L)
            return
        }
        EditorTask(activity, if (mode == 0) 1 else 9).run()
    }
}
