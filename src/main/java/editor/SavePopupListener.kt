package editor

/** Hears the save sheet's choice of quality, or that it was closed. */
interface SavePopupListener {
    fun onSaveQuality(quality: Int)

    fun onSave480()

    fun onSave720()

    fun onSave1080()

    fun onQualityDialogDismiss()
}
