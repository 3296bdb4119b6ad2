package picker

/** Holds the listener that UiUpdateTask kind 11 hands its value to (a listener.ValueListener). */
class ColorPickerBinding(@JvmField val listener: Any?)
