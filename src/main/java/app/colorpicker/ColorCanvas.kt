/*
 * A color fill option for the canvas that holds an id, a FillType and a color array. Equality
 * depends only on content, so a matching canvas can be found in a preset list by indexOf.
 */
package app.colorpicker

import app.ui.LambdaDispatcher0

class ColorCanvas(
    val id: Int,
    val colorType: FillType,
    val colors: IntArray
) : EffectOption() {

    /**
     * This starts as the same array object as colors, so changing its elements in place also
     * changes colors. Assigning a new array does not.
     */
    var currentColors: IntArray = colors

    private val colorNames by lazy(LambdaDispatcher0(this, 7))

    /**
     * Only colorType and the contents of colors are compared, while id and currentColors are
     * ignored. hashCode uses the same two fields to stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ColorCanvas

        if (colorType != other.colorType) return false
        if (!colors.contentEquals(other.colors)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = colorType.hashCode()
        result = 31 * result + colors.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "Colors(id=$id, colorType=$colorType, colors=${colors.contentToString()})"
    }
}
