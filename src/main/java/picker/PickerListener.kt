package picker

/** Told the path of the audio the user picked. */
interface PickerListener {
    fun onAudioPicked(path: String)
}
