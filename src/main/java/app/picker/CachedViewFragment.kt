/*
 * Base fragment that keeps views by id in viewCache and empties it whenever the fragment's view is
 * destroyed.
 */
package app.picker

import android.view.View
import androidx.fragment.app.Fragment

abstract class CachedViewFragment : Fragment() {
    protected  val viewCache  = mutableMapOf <Int, View?>()
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
    open fun clearViewCache() {viewCache.clear()}
}
