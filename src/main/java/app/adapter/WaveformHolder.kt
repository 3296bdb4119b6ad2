package app.adapter

/** Holds the timeline's waveform bar ([target]) that a waveform load answers to. */
class WaveformHolder(@JvmField val target: Any?)
