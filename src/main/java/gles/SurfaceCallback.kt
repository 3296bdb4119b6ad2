package gles

/** Hears that what plays on the editor's surface should pause (a hold on the effect strip, a seek). */
interface SurfaceCallback {
    fun onPlaybackPauseRequested()
}
