/*
 * Holds the text, style, modifier and ints that a later call hands to scaledText from inside
 * composition.
 */
package app.onboarding

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle

class AnnotatedTextLambda(

    val text : AnnotatedString,
    val arr : TextStyle,
    val modifier : Modifier,
    val extra : Int,
    val format : Int,
    val defaults : Int

) : (Any?, Any?) -> Any {

    override fun invoke(

        composer: Any?,
        arg: Any?

    ) : Any {

        val modifier : Modifier = modifier
        var style : AnnotatedString = text

        // The first argument must be a Composer and the second is ignored; bit 0 of the stored
        // flags is set before updateChangedFlags.
        scaledText(style, arr, modifier, extra, composer as Composer, updateChangedFlags(format or 1), defaults)
        return Unit
    }


}
