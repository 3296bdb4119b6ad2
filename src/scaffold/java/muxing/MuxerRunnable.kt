// SCAFFOLD: stands for muxing.MuxerRunnable (missing), which runs a VideoAudioMuxer (de-noise job). Its remux is
// in the tree as kind 8 of app/holder/BackgroundTask.kt (the same class under another name), which stays excluded:
// its other kinds run Firebase, Huawei and analytics internals that are not in the tree.
package muxing

import app.export.VideoAudioMuxer

class MuxerRunnable(val muxer: VideoAudioMuxer, val kind: Int) : Runnable {
    override fun run() {
        muxer.callback.onFailure()
    }
}
