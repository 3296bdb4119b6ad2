package whatsnew

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatDialog
import com.cyvitix.addmusictovideos.R

/** The "what's new" popup of the landing screen: tells of the newest feature; "Try it" runs [onTry]. */
class WhatsNewDialog(context: Context, private val onTry: Runnable) : AppCompatDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_whats_new)
        findViewById<View>(R.id.whats_new_try)!!.setOnClickListener {
            dismiss()
            onTry.run()
        }
        findViewById<View>(R.id.whats_new_close)!!.setOnClickListener { dismiss() }
    }
}
