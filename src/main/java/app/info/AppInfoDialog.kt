package app.info

/**
 * Three values whose meaning [kind] gives: 8 is the audio cutter's header (its layout, the play
 * button and the title); 1 a restored tree's child map in [titleView].
 */
class AppInfoDialog(
    @JvmField val root: Any?,
    @JvmField val iconView: Any?,
    @JvmField val titleView: Any?,
    @JvmField val kind: Int
)
