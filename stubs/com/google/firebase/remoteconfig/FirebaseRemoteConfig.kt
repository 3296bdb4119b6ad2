// Stand-in for Firebase Remote Config (no registry serves it): there is no server, so every key
// answers the app's in-app default (set from res/xml/remote_config_defaults.xml), or the static
// default (0, "", false) for a key without one.
package com.google.firebase.remoteconfig

import android.content.res.XmlResourceParser
import app.context.AppContextHolder
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfig private constructor() {
    private val defaults = HashMap<String, String>()

    /** Reads the <entry><key/><value/></entry> pairs of an XML defaults resource. */
    fun setDefaults(resourceId: Int) {
        val parser: XmlResourceParser = AppContextHolder.getContext().resources.getXml(resourceId)
        var key: String? = null
        var tag: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> tag = parser.name
                XmlPullParser.TEXT -> when (tag) {
                    "key" -> key = parser.text.trim()
                    "value" -> key?.let { defaults[it] = parser.text.trim() }
                }
                XmlPullParser.END_TAG -> tag = null
            }
        }
        parser.close()
    }

    fun getLong(key: String): Long = defaults[key]?.toLongOrNull() ?: 0L

    /** As Remote Config reads booleans: "1", "true", "t", "yes", "y", "on" are true; anything else false. */
    fun getBoolean(key: String): Boolean = defaults[key]?.lowercase() in TRUE_VALUES

    companion object {
        private val TRUE_VALUES = setOf("1", "true", "t", "yes", "y", "on")
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}
