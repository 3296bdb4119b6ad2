package ui.dialog

/** The answer to a PromptDialog's confirmation: its primary button confirms, the other cancels. */
interface Actions {
    fun onConfirm()

    fun onCancel()
}
