package ui.dialog

/** The choices of the editor's prompt over a locked premium choice: go pro, or drop it. */
interface PromptCallbacks {
    fun onPro()

    fun onDiscard()
}
