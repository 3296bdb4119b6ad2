package ui.dialog

/**
 * The answer to a PromptDialog's confirmation: its primary button confirms, the other cancels. The
 * question is [layout]'s (by default the one about leaving without saving).
 */
interface Actions {
    val layout: Int
        get() = com.cyvitix.addmusictovideos.R.layout.dialog_delete_confirmation

    fun onConfirm()

    fun onCancel()
}
