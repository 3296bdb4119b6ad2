// SCAFFOLD: stands for picker.ColorPickerBinding, missing (UiUpdateTask kind 11 forwards a value to its listener).
package picker

class ColorPickerBinding(val listener: Any?)
