/*
 * Handles a tap in a single-choice dialog. For kind 0 it treats the tapped index as a position in
 * the menu activity's language list and applies that language as the app locale. Other kinds do
 * nothing. The two constructor arguments are cast to MenuActivity and String, so passing other
 * types throws.
 */
package app.listeners

import android.content.DialogInterface
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import com.cyvitix.addmusictovideos.activities.MenuActivity

class ChoiceClickListener(
    // 0: language choice
    private val kind: Int,
    private val obj: Any,
    private val selectedClickView: Any
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                val menuActivity = obj as MenuActivity
                val deviceLanguage = selectedClickView as String
                // The dialog is dismissed before the locale changes, even when the same language
                // is tapped again.
                dialog.dismiss()
                val selectedLanguageCode = menuActivity.languageItems[which]
                // Applying a locale is skipped when the tapped code equals the language that was
                // passed in when the dialog was built.
                if (selectedLanguageCode != deviceLanguage) {
                    val localeList = LocaleListCompat.forLanguageTags(selectedLanguageCode)
                    AppCompatDelegate.setApplicationLocales(localeList)
                }
            }
        }
    }
}
