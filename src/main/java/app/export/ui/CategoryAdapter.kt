package app.export.ui

/** A save-screen callback that takes one value (a share target, a banner, a seek position). */
typealias CategoryAdapter = (Any) -> Any
