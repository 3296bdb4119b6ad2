/*
 * Sends analytics only after setFirebaseAnalytics has supplied an instance; until then, every call
 * returns without doing anything. Event names, user property names, parameter names and values are
 * lowercased, and spaces become underscores before sending, so "Audio Unlock" is sent as
 * "audio_unlock".
 */
package com.cyvitix.audiopicker

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

object FirebaseEventManager {

    private var firebaseAnalytics: FirebaseAnalytics? = null

    fun setFirebaseAnalytics(analytics: FirebaseAnalytics) { firebaseAnalytics = analytics }

    /**
     * Kotlin's lowercase() ignores the device locale, and only plain spaces are replaced, not tabs
     * or other whitespace.
     */
    private fun replaceSpacesWithUnderscoreAndMakeLowerCase(input: String): String {
        return input.lowercase().replace(" ", "_")
    }

    fun createEventInFirebase(
        eventName: String,
        parameters: List<EventParameter>
    ) {
        if (firebaseAnalytics == null) return
        // Parameters whose normalized names collide, such as "Source" and "source", share one
        // Bundle key, and the later value wins.
        val bundle = Bundle().apply {
            for (parameter in parameters) {
                putString(
                    replaceSpacesWithUnderscoreAndMakeLowerCase(parameter.parameterName),
                    replaceSpacesWithUnderscoreAndMakeLowerCase(parameter.value)
                )
            }
        }
        firebaseAnalytics?.let { fa ->
            fa.logEvent(replaceSpacesWithUnderscoreAndMakeLowerCase(eventName), bundle)
        }
        parameters.forEach {
            replaceSpacesWithUnderscoreAndMakeLowerCase(eventName)
            replaceSpacesWithUnderscoreAndMakeLowerCase(it.parameterName)
            replaceSpacesWithUnderscoreAndMakeLowerCase(it.value)
        }
    }

    fun createUserPropertiesInFirebase(propertyName: String, value: String){
        val fa = firebaseAnalytics ?: return
        fa.setUserProperty(replaceSpacesWithUnderscoreAndMakeLowerCase(propertyName), replaceSpacesWithUnderscoreAndMakeLowerCase(value))
        replaceSpacesWithUnderscoreAndMakeLowerCase(propertyName)
        replaceSpacesWithUnderscoreAndMakeLowerCase(value)
    }
}
