/*
 * Returns, by the type code, the host activity's ViewModelStore (0), its default ViewModel factory
 * (1), or otherwise the owning fragment itself.
 */
package app.filter.ui

import kotlin.jvm.internal.Lambda

class ActivityProvider(
    private val owner: FilterSelectionFragment, private val type: Int
) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any {
        return when (type) {
            0 -> {
                owner.requireActivity().viewModelStore
            }

            1 -> {
                owner.requireActivity().defaultViewModelProviderFactory
            }

            else -> {
                owner
            }
        }
    }
}
