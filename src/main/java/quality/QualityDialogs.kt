package quality

import android.app.Dialog
import android.content.Context
import com.cyvitix.addmusictovideos.R

/** The AI editor's quality panel (layout dialog_ai_quality), made once per screen and shown while a save is chosen. */
object QualityDialogs {
    @JvmStatic
    fun create(context: Context, owner: Any?): Dialog = Dialog(context).apply { setContentView(R.layout.dialog_ai_quality) }
}
