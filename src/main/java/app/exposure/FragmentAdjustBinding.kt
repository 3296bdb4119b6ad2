package app.exposure

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.cyvitix.views.RulerView

/** The views of the adjust panel's layout (fragment_adjust) that ExposureFragment binds. */
class FragmentAdjustBinding(
    @JvmField val rootLayout: ConstraintLayout,
    @JvmField val recyclerView: RecyclerView,
    @JvmField val txtReset: TextView,
    @JvmField val rulerView: RulerView,
    @JvmField val txtValue: TextView,
) : ViewBinding {
    override fun getRoot(): View = rootLayout

    // The names the panel and its list's click handler read them by.
    @JvmField val b: View = rootLayout
    @JvmField val c: View = recyclerView
    @JvmField val d_2: View = txtReset
    @JvmField val e: View = rulerView
    @JvmField val f: View = txtValue
}
