/*
 * Describes a chosen audio clip; every field is nullable, so readers must handle absent values.
 */
package com.cyvitix.audiopicker.models

data class SelectedAudioData(
    val audioPath:String?,
    val audioDuration:Long?,
    val source:String?,
    val category:String?,
    val track:String?,
    val isExtractAudioFromVideoClicked:Boolean?
)
