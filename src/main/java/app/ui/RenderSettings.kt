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

    companion object {
        @JvmField
        val instance = RenderSettings()
    }
}
