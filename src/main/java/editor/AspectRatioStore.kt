package editor

import app.video.editor.AppState

/** The canvas ratio the editors show a video in: the session's output size, else the previewed size, else 16:9. */
class AspectRatioStore {
    fun getRatio(): Double {
        val state = AppState.instance
        if (state.outputWidth > 0 && state.outputHeight > 0) return state.outputWidth.toDouble() / state.outputHeight
        if (state.videoWidth > 0 && state.videoHeight > 0) return state.videoWidth.toDouble() / state.videoHeight
        return 16.0 / 9.0
    }

    companion object {
        @JvmField
        val INSTANCE = AspectRatioStore()
    }
}
