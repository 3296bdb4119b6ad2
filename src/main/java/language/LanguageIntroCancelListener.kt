package language

import android.content.DialogInterface
import android.content.SharedPreferences

/** The language intro was cancelled (back): as its cancel button, the app stays as it is. */
class LanguageIntroCancelListener(val prefs: SharedPreferences, val language: String) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        LanguageIntroClickListener(prefs, language, 1).onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
    }
}
