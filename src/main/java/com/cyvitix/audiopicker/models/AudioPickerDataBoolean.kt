/*
 * Holds one named true-or-false value as an immutable, comparable record.
 */
package com.cyvitix.audiopicker.models

data class AudioPickerDataBoolean(
    val name: String,
    val value: Boolean
)
