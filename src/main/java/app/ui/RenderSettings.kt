package app.ui

/**
 * Settings the renderers share; the save screen touches it when it opens and closes. The exporter
 * publishes the output size of a filtered export here, so the renderers draw at the encoder's size.
 */
class RenderSettings {
    @JvmField
    var outputWidth = 0

    @JvmField
    var outputHeight = 0

    // The editor's canvas behind the framed video (VideoPlayerObserver2): a colour, gradient or pattern image
    // ([overlay], drawn while [active]; [pending] while it is still to be drawn) or the video blurred at [opacity] %.
    @JvmField
    var overlay: android.graphics.Bitmap? = null

    @JvmField
    var active = false

    @JvmField
    var pending = false

    @JvmField
    var opacity = 0

    companion object {
        @JvmField
        val instance = RenderSettings()
    }
}
