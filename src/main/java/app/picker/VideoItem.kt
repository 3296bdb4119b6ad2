/*
 * Video entry whose equality and hash use only the path lowercased in the default locale, so
 * "A.mp4" and "a.mp4" match whatever their durations.
 */
package app.picker

import java.util.Locale

class VideoItem(val path: String, val duration: String)
{
    override fun equals(other: Any?): Boolean {
        if (other ==null){
            return false
        }
        if (other is VideoItem) {
        if (path.lowercase(Locale.getDefault()) == other.path.lowercase(Locale.getDefault())){
            return true
        }}
        // Anything else, including a VideoItem with a different path, falls back to identity
        // comparison.
        return super.equals(other)
    }
    override fun hashCode(): Int {
        return path.lowercase(Locale.getDefault()).hashCode() // Based on the path only
    }
}
