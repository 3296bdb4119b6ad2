/*
 * Shows one of two prompt dialogs, chosen by the constructor used: an Actions listener gives kind
 * 0 and a SavedActions listener gives kind 1. The listener is stored untyped in callbacks.
 * onCreate and the two click listener classes cast it back, so kind and the listener type must
 * always match. Each wired tap reports to the callbacks and then dismisses the dialog.
 */
package ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.cyvitix.addmusictovideos.R

class PromptDialog : Dialog {
    // kind picks the layout and the click listeners used in onCreate
    val kind: Int
    /**
     * Holds either an Actions or a SavedActions, and kind records which one.
     */
    val callbacks: Any
    constructor(activity: Context, listener: Actions) : super(activity) {
        kind = 0
        callbacks = listener
    }

    constructor(activity: AppCompatActivity, listener: SavedActions) : super(activity) {
        kind = 1
        callbacks = listener
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        when (kind) {
            0 -> {
                super.onCreate(savedInstanceState)
                // The Actions listener supplies the layout. That layout must contain primary and
                // secondary ConstraintLayouts, or the lookups below return null and
                // setOnClickListener fails.
                setContentView((callbacks as Actions).layout)
                val btnCancel = findViewById<ConstraintLayout>(R.id.primary)
                val btnConfirm = findViewById<ConstraintLayout>(R.id.secondary)
                // Here the primary view calls onConfirm and the secondary view calls onCancel.
                btnCancel.setOnClickListener(DialogButtonListener(this, 0))
                btnConfirm.setOnClickListener(DialogButtonListener(this, 1))
            }
            else -> {
                super.onCreate(savedInstanceState)
                setContentView(R.layout.dialog_saved)
                val btns = findViewById<ImageView>(R.id.primary)
                val lblOpen = findViewById<TextView>(R.id.secondary)
                val content = lblOpen.text
                val spannableString = SpannableString(content)
                // Underlines the whole label text, from 0 to its length, so it reads as a link.
                spannableString.setSpan(UnderlineSpan(), 0, spannableString.length, 0)
                lblOpen.text = spannableString
                btns.setOnClickListener(DialogActionListener(this, 0))
                lblOpen.setOnClickListener(DialogActionListener(this, 1))
            }
        }
    }
}
