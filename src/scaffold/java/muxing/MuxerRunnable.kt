// SCAFFOLD: stands for muxing.MuxerRunnable (missing), which runs a VideoAudioMuxer (de-noise job).
package muxing

import app.export.VideoAudioMuxer

class MuxerRunnable(val muxer: VideoAudioMuxer, val kind: Int) : Runnable {
    override fun run() {
        muxer.callback.onFailure()
    }
}
