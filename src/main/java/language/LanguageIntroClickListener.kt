package language

import android.content.DialogInterface
import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import analytics.EventDispatcher

/**
 * A button of the language intro, by [kind]: 0 switches the app to [language], 1 keeps it as it is.
 * Either way the current languages are stored as known, so the intro isn't offered again for them.
 */
class LanguageIntroClickListener(val prefs: SharedPreferences, val language: String, val kind: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        prefs.edit().putString("known_languages", LanguageVersions.languages.joinToString(",")).apply()
        EventDispatcher.notifyEventProperties(
            "language_intro_popup",
            mapOf("action" to if (kind == 0) "change" else "cancel", "value" to language)
        )
        if (kind == 0) {
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(language))
        }
    }
}
