package app.colorpicker

/** The kind of a colour preset: none, the colour picker's own colour, a two-colour gradient, a solid colour or an effect. */
enum class FillType {
    None,
    Picker,
    Gradient,
    Solid,
    Effect
}
