/*
 * Gives fragments a key-value cache that is emptied each time the fragment's view is destroyed.
 */
package app.gallery.ui

import androidx.fragment.app.Fragment

abstract class CachingFragment : Fragment() {
    val cache: LinkedHashMap<Any?, Any?> = LinkedHashMap()

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    open fun clearCache() {
        cache.clear()
    }
}
