// SCAFFOLD: the payload ScreenLaunchRunnable kind 5 hands to FilterItemController (no file of that name is in the
// tree) until the editor job brings its filter lists in.
package app.filter.ui

class FilterPayload
