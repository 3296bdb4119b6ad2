package com.cyvitix.audiopicker.builder

/**
 * Starting point of the picker library: a builder for a single-track pick.
 */
object PickerBuilderClassForAudio {
    @JvmStatic
    fun audioPicker(): AudioPickerBuilderClass = AudioPickerBuilderClass(false, 1, 1)
}
