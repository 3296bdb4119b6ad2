package app.colorpicker

/** The owner of the canvas panel's pattern list (PatternAdapter): the canvas panel, which unlocks pro patterns. */
interface PatternItemListener
