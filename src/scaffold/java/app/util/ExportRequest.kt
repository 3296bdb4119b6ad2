// SCAFFOLD: stands for the missing app.util.ExportRequest (the older save screen's export order) while that screen stays
// out of the build; the members DispatchRunnable (kind 6) reads.
package app.util

class ExportRequest(@JvmField val host: Any?, @JvmField val size: Any?, @JvmField val clips: Boolean)
