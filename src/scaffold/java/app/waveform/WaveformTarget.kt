// SCAFFOLD: stands for the missing app.waveform.WaveformTarget while the editor (VideoPlayerActivity) is not written; the
// member DispatchRunnable (kind 19) reads.
package app.waveform

class WaveformTarget(@JvmField val target: Any?)
