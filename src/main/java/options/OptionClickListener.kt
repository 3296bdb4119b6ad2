package options

import android.view.View

/** One row of the options sheet: tells [listener] its [choice] (0 to 3). */
class OptionClickListener(private val listener: OptionsListener, private val choice: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        listener.onOptionSelected(choice)
    }
}
