package savedialog

/** The slow-motion save sheet's choices. */
interface SaveDialogListener {
    fun onSave480Selected()

    fun onSave720Selected()

    fun onSave1080Selected()

    fun onCloseSaveSheet()

    /** Save at once at normal quality. */
    fun onSaveRequested()
}
