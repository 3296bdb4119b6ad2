package muxing

import app.export.VideoAudioMuxer

/**
 * Runs the save screen's remux of a de-noised video on the thread it starts. The remux is kind 8
 * of app/holder/BackgroundTask.kt in the sources, a dispatch class whose other kinds run Firebase,
 * Huawei and analytics internals that are not in the tree, so it stays out of the build.
 */
class MuxerRunnable(val muxer: VideoAudioMuxer, val kind: Int) : Runnable {
    override fun run() {
        muxer.remux()
    }
}
