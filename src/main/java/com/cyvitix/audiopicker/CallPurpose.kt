/*
 * Reasons for showing the unlock popup; only premium-audio unlock exists.
 */
package com.cyvitix.audiopicker

enum class CallPurpose{
    ProAudioUnlock,
}
