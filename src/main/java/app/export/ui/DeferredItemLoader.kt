/*
 * A no-argument callback that runs a deferred action. Kind 0, set by the secondary constructor,
 * calls the CategoryAdapter with the ShareItem's target; any other kind does nothing.
 */
package app.export.ui

internal class DeferredItemLoader(
    private val kind: Int,
    private val target: Any,
    private val source: Any,
) : () -> Any? {
    constructor(category: CategoryAdapter, item: ShareItem)
        : this(kind = 0, target = category, source = item)

    // kind selects which deferred action runs
    override fun invoke(): Any? = when (kind) {
        0 -> {
            (target as CategoryAdapter)(source.let { (it as ShareItem).target })
            Unit
        }
        else -> Unit
    }
}
