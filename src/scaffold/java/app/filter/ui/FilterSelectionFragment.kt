// SCAFFOLD: stands for src/main/java/app/filter/ui/FilterSelectionFragment.kt (the editor's filter panel) until the editor
// job brings it in; what TypedHolder (kind 26, a filter unlocked by an ad) reads: its binding's pager and its pager
// adapter's lazy (the real file keeps both private).
package app.filter.ui

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

class FilterSelectionFragment : Fragment() {
    lateinit var filterBinding: Binding
    val adapterLazy: Lazy<FilterListAdapter?> = lazy { null }

    fun binding(): Binding = filterBinding

    class Binding(val pager: ViewPager2)
}
