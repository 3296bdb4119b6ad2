package app.colorpicker

/** The tabs of the editor's canvas panel (CanvasEditFragment). */
enum class OptionType {
    Size,
    Color,
    Pattern,
    Blur
}
