/*
 * Replays a text composable with the captured string and changed flags each time it is invoked:
 * labelText when i is 0, and infoTitle for any other value; the Int argument is ignored.
 */
package app.export.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.settings.infoTitle

class TextLambda(private val call: String, private val changedFlags: Int, private val i: Int):(Composer, Int) -> Unit{
    override fun invoke(p1: Composer, p2: Int) {
        val mode = i
        when(mode)
        {
            0 -> {
                labelText(call, p1, updateChangedFlags(changedFlags or 1))
            }
            else->{
                infoTitle(call, p1, updateChangedFlags(changedFlags or 1))
            }
        }
    }
}
