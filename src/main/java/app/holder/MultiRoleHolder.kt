package app.holder

/**
 * Four parts held under role names, [kind] telling what they are: kind 15 is the video tools panel's views (its root,
 * the reel's scroll view, the tabs and the reel); the pickers' native-ad fragments keep their ads as [tertiary].
 */
class MultiRoleHolder(
    @JvmField val primary: Any?,
    @JvmField val secondary: Any?,
    @JvmField val tertiary: Any?,
    @JvmField val quaternary: Any?,
    @JvmField val kind: Int,
)
