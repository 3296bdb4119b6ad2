package picker

/** Told the path of the audio the user picked. */
fun interface PickerListener {
    fun onAudioPicked(path: String)
}
