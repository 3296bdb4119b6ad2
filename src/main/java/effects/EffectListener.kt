package effects

/** Hears the AI effect strip: an effect chosen, a hold finished, undo, redo and clear. */
interface EffectListener {
    fun onEffectSelected(effectIndex: Int)

    fun onEffectFinished()

    fun onEffectUndo()

    fun onEffectRedo()

    fun onEffectsCleared()
}
