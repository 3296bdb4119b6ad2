package app.probe;

/**
 * What AudioInfoProvider.prepareAudio found out about the first audio track of a file; durationUs
 * is -1 when the file has no audio track or its length is unknown.
 */
public final class AudioFileInfo {
    public long durationUs = -1;
    public int channelCount;
    public int sampleRate;
}
