// SCAFFOLD: stands for the missing app.export.ui.ExportHolder (the older save screen's share step) while that screen
// stays out of the build; the member DispatchRunnable (kind 7) reads.
package app.export.ui

import com.cyvitix.save.SaveActivityOld

class ExportHolder(@JvmField val activity: SaveActivityOld)
