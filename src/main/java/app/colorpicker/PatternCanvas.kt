/*
 * Describes one canvas pattern: an id, an asset name or uri string, its MediaSource2 kind, an
 * optional bitmap and a pro flag. It also carries mutable download and enabled state.
 */
package app.colorpicker

import android.graphics.Bitmap

class PatternCanvas(
    val id: Int,
    val assetName: String,
    @JvmField val patternType: MediaSource2,
    @JvmField var bitmap: Bitmap?,
    @JvmField var isPro: Boolean
) :
    EffectOption() {
    /**
     * This field is left out of equals and hashCode, so the fragment can update it on preset items
     * without breaking indexOf lookups.
     */
    var downloadState = DownloadState.NOT_DOWNLOADED

    /** False for the patterns listed in EditorPresets.specialIds, which the landing screen turns off. */
    var isEnabled = true
    /**
     * The five constructor fields are compared, and isEnabled and downloadState are excluded.
     * Because bitmap is a var, loading or replacing it changes both equality and the hash code.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PatternCanvas) return false

        if (id != other.id) return false
        if (assetName != other.assetName) return false
        if (patternType != other.patternType) return false
        if (bitmap != other.bitmap) return false
        if (isPro != other.isPro) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + assetName.hashCode()
        result = 31 * result + patternType.hashCode()
        result = 31 * result + (bitmap?.hashCode() ?: 0)
        result = 31 * result + isPro.hashCode()
        return result
    }

    override fun toString(): String {
        return "Pattern(id=$id, assetName=$assetName, patternType=$patternType, bitmap=$bitmap, isPro=$isPro)"
    }
}
