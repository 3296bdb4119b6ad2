// SCAFFOLD: stands for the missing app.waveform.WaveformTarget while the editor's timeline (app/timeline) is left out; the
// member DispatchRunnable (kind 19) reads.
package app.waveform

class WaveformTarget(@JvmField val target: Any?)
