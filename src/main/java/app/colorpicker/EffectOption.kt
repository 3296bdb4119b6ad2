package app.colorpicker

/** One choice of the editor's canvas panel: a colour fill, a blur amount or a background pattern. */
abstract class EffectOption
