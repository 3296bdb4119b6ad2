/*
 * Replays one of four composables with the captured state, handler, paid flag and changed flags
 * each time it is invoked with a Composer. Mode 0 calls videoScreen; modes 1 and 2 call
 * playerScreen and itemContainer, and any other value calls favoriteButton, all with MediaItem2
 * state. state and onSave are stored untyped and cast per mode, so their runtime types must match
 * i.
 */
package app.export.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.updateChangedFlags
import app.media.MediaItem2
import app.media.MediaItemActions
import app.media.favoriteButton
import app.media.itemContainer
import app.media.playerScreen
import app.patterns.PatternItemListener

class StateLambda(private val state: Any, private val onSave: Any, private val isPaid: Boolean, private val changedFlags: Int, private val i: Int): (Composer, Int) -> Unit {
    /**
     * Only reorders arguments, taking isPaid before onSave, and requires a MediaItem2 state.
     */
    constructor(state: MediaItem2, isPaid: Boolean, onSave: Any, changedFlags: Int, i: Int) : this(state, onSave, isPaid, changedFlags, i)

    override fun invoke(p1: Composer, p2: Int) {
        val mode = i
        when(mode)
        {
            0 -> {
                state as SaveUiState
                onSave as SaveScreenBinding
                videoScreen(state, onSave, isPaid, p1, updateChangedFlags(changedFlags or 1))
            }
            1 -> {
                state as MediaItem2
                onSave as State<*>
                playerScreen(state, isPaid, onSave, p1, updateChangedFlags(changedFlags or 1))
            }
            2 -> {
                state as MediaItem2
                itemContainer(state, onSave as MediaItemActions, isPaid, p1, updateChangedFlags(changedFlags or 1))
            }
            else -> {
                state as MediaItem2
                onSave as PatternItemListener
                favoriteButton(state, isPaid, onSave, p1, updateChangedFlags(changedFlags or 1))
            }
        }
    }
}
