// SCAFFOLD: stands for options.OptionClickListener, missing (tells the editor's OptionsListener which of the options
// sheet's four choices was tapped); the editor job brings it in.
package options

import android.view.View

class OptionClickListener(val listener: OptionsListener, val choice: Int) : View.OnClickListener {
    override fun onClick(v: View) {}
}
