package app.exposure

/** How the adjust panel shows an adjustment: selected or not, its value changed (applied) or not. */
enum class ItemState { INITIAL, SELECTED, APPLIED, SELECTED_APPLIED }
