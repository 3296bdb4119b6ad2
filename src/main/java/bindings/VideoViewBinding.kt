package bindings

/**
 * The views of one inflated page layout; [kind] tells which (0: a tutorial page, `fragment_overlay`).
 * [videoFrame] is the page's root, [videoView] its clip.
 */
class VideoViewBinding(
    @JvmField val kind: Int,
    @JvmField val videoFrame: Any,
    @JvmField val videoView: Any,
) {
    val root: Any get() = videoFrame
}
