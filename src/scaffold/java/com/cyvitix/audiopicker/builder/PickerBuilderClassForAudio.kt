// SCAFFOLD: stands for the audio picker's builder entry (missing) until the music-picker job brings it in.
package com.cyvitix.audiopicker.builder

object PickerBuilderClassForAudio {
    @JvmStatic
    fun audioPicker(): AudioPickerBuilderClass = AudioPickerBuilderClass(false, 1, 1)
}
