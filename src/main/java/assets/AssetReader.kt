package assets

import android.content.Context
import java.lang.ref.WeakReference

/** Reads a JSON file of the app's assets by its name without the extension; [kind] tells the readers apart. */
class AssetReader(val contextRef: WeakReference<Context>, val kind: Int) {
    fun readText(name: String): String {
        val context = contextRef.get() ?: return ""
        return context.assets.open("$name.json").bufferedReader().use { it.readText() }
    }
}
