package editor

/** The size of the surface the AI editor's preview is drawn on. */
class RenderSize {
    var width = 0
    var height = 0
    var initialized = false
    var aspect = 0f

    fun computeAspect(): Float = if (height > 0) width.toFloat() / height else 0f

    companion object {
        @JvmField
        val INSTANCE = RenderSize()
    }
}
