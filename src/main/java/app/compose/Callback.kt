package app.compose

/** A button action of the progress screen (the processing screen's cancel and retry handlers). */
typealias Callback = () -> Any
