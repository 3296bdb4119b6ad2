package app.filter.ui

/** A filter row's partial redraw (ScreenLaunchRunnable kind 5): its download state changed. */
class FilterPayload
