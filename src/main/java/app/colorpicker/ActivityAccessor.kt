/*
 * Supplies by kind the host activity's ViewModelStore, its default factory, or the fragment
 * itself; the first two need an attached activity.
 */
package app.colorpicker

import kotlin.jvm.internal.Lambda

internal class ActivityAccessor(private val owner: CanvasEditFragment, private val kind: Int) : Lambda<Any>(0), () -> Any {

    override fun invoke(): Any =
        when (kind) {
            0 -> owner.requireActivity().viewModelStore
            1 -> owner.requireActivity().defaultViewModelProviderFactory
            else -> owner
        }
}
