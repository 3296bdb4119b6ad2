/*
 * Holds one named text value as an immutable, comparable record.
 */
package com.cyvitix.audiopicker.models

data class AudioPickerDataString(
    val name: String,
    val value: String
)
