/*
 * One analytics name/value pair, normalized later by FirebaseEventManager.
 */
package com.cyvitix.audiopicker

data class EventParameter(
    val parameterName: String,
    val value: String
)
