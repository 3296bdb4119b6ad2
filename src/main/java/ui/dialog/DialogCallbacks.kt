package ui.dialog

/** A PromptDialog answer whose confirmation leaves for home (the AI editor's HomePressedHandler). */
interface DialogCallbacks : Actions {
    fun onHomePressed()

    override fun onConfirm() = onHomePressed()
}
