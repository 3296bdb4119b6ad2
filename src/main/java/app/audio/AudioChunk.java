package app.audio;

/**
 * Interleaved 16-bit stereo samples that AsyncAudioItem.read hands the mixer: size samples of
 * samples are valid.
 */
public final class AudioChunk {
    public int size;
    public short[] samples;
}
