// SCAFFOLD: stands for options.OptionsListener, missing (the editor's listener of its options sheet,
// CodecSelector.showOptionsDialog, which the editor job brings in).
package options

interface OptionsListener
