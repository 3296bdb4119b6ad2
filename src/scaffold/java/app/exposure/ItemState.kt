// SCAFFOLD: stands for app.exposure.ItemState (the adjust panel's item states, missing; ExposureAdapter and ClickHandler use
// them too) until the adjust panel is written.
package app.exposure

enum class ItemState { INITIAL, SELECTED, APPLIED, SELECTED_APPLIED }
