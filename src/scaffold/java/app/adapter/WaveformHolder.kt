// SCAFFOLD: stands for the missing app.adapter.WaveformHolder while the editor's timeline (app/timeline) is left out; the
// member DispatchRunnable (kind 18) reads.
package app.adapter

class WaveformHolder(@JvmField val target: Any?)
