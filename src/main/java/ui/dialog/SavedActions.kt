package ui.dialog

/** The answer to a PromptDialog's saved notice: its icon confirms, its underlined label cancels. */
interface SavedActions {
    fun onConfirm()

    fun onCancel()
}
