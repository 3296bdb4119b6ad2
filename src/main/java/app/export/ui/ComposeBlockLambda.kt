/*
 * Replays one of three composable calls (screenBackground, circleBackground or infoText) with the
 * modifier, content and flags captured at construction, each time it is invoked with a Composer.
 * The public constructors set the mode: the String constructor always selects infoText, while the
 * function constructor lets the caller pick it through i.
 */
package app.export.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.settings.infoText

class ComposeBlockLambda private constructor(
    private val i: Int,
    private val modifier: Modifier,
    private val content: Any,
    private val changedFlags: Int,
    private val extraBlockStatementParameter: Int
) : (Composer, Int) -> Unit {
    /**
     * Content is kept as Any and cast to ClickCallback2 in modes 0 and 1, so at invoke time it
     * must be one, even though this constructor accepts any Function0.
     */
    constructor(
        modifier: Modifier,
        content: Function0<*>,
        changedFlags: Int,
        extraBlockStatementParameter: Int,
        i: Int
    ) : this(i, modifier, content, changedFlags, extraBlockStatementParameter)

    constructor(
        content: String,
        modifier: Modifier,
        changedFlags: Int,
        extraBlockStatementParameter: Int
    ) : this(2, modifier, content, changedFlags, extraBlockStatementParameter)

    override fun invoke(composer: Composer, unchanged: Int) {
        when(i)
        {
            0->{
                screenBackground(modifier, content as ClickCallback2, composer, updateChangedFlags(changedFlags or 1), extraBlockStatementParameter)
            }
            1->{
                circleBackground(modifier, content as ClickCallback2, composer, updateChangedFlags(changedFlags or 1), extraBlockStatementParameter)
            }
            else->{
                infoText(content as String, modifier, composer, updateChangedFlags(changedFlags or 1), extraBlockStatementParameter)
            }
        }
    }
}
