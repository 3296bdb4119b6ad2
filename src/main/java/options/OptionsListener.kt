package options

/** The listener of the options sheet (CodecSelector.showOptionsDialog), told which of its four choices was tapped. */
interface OptionsListener {
    fun onOptionSelected(choice: Int)
}
