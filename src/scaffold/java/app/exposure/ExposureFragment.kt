// SCAFFOLD: stands for src/main/java/app/exposure/ExposureFragment.kt until it builds (UiUpdateTask kind 5 scrolls its list).
package app.exposure

import androidx.fragment.app.Fragment

class ExposureFragment : Fragment() {
    fun requireBinding(): Binding = throw IllegalStateException("scaffold")

    class Binding(val recyclerView: Any)
}
