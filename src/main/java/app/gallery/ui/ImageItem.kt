package app.gallery.ui

import java.util.Locale

class ImageItem(
    @JvmField val path: String
) {
    /**
     * Paths are matched ignoring case under the default locale, and hashCode uses the same
     * lowered path, so two items that are equal hash alike.
     */
    override fun equals(obj: Any?): Boolean {
        if (obj == null) {
            return false
        }
        if (obj is ImageItem) {
            val left: String = path.lowercase(Locale.getDefault())
            val right: String = obj.path.lowercase(Locale.getDefault())
            if (left == right) {
                return true
            }
        }
        // Anything that is not an equal-path ImageItem falls back to identity.
        return super.equals(obj)
    }

    override fun hashCode(): Int {
        return path.lowercase(Locale.getDefault()).hashCode()
    }
}
