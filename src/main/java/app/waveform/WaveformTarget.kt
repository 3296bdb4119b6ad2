package app.waveform

/** The timeline's waveform bar ([target]) that a waveform load draws on. */
class WaveformTarget(@JvmField val target: Any?)
