package app.probe;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import java.io.IOException;
import java.util.HashMap;

/**
 * Probes media files and keeps what it found per path: the video info (load, getInfo) and the
 * info of the first audio track (prepareAudio, getAudioInfo). A new project clears both caches.
 */
public final class AudioInfoProvider {
    public static final AudioInfoProvider instance = new AudioInfoProvider();

    /** Video info by path. */
    public final HashMap<String, ImageSize> infoCache = new HashMap<>();
    /** Audio-track info by path. */
    public final HashMap<String, AudioFileInfo> loadedPaths = new HashMap<>();

    /**
     * Reads the video's metadata into infoCache. A file whose metadata can't be read, or that
     * gives no duration, throws NullPointerException: callers treat it as "no metadata".
     */
    public void load(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            try {
                retriever.setDataSource(path);
            } catch (RuntimeException e) {
                throw new NullPointerException("no metadata in " + path);
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration == null) {
                throw new NullPointerException("no duration in " + path);
            }
            ImageSize info = new ImageSize();
            info.durationUs = Long.parseLong(duration) * 1000L;
            info.width = readInt(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            info.height = readInt(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            info.rotation = readInt(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            info.hasAudio = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
            readVideoTrack(path, info);
            infoCache.put(path, info);
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }

    public ImageSize getInfo(String path) {
        return infoCache.get(path);
    }

    /**
     * Reads the format of the file's first audio track into loadedPaths. A file that can't be
     * read, or has no audio track, gets an info with durationUs -1.
     */
    public void prepareAudio(Context context, String path) {
        AudioFileInfo info = new AudioFileInfo();
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    if (format.containsKey(MediaFormat.KEY_DURATION)) {
                        info.durationUs = format.getLong(MediaFormat.KEY_DURATION);
                    }
                    info.channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    info.sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    info.trackIndex = i;
                    info.format = format;
                    break;
                }
            }
        } catch (IOException e) {
            info.durationUs = -1;
        } finally {
            extractor.release();
        }
        loadedPaths.put(path, info);
    }

    public AudioFileInfo getAudioInfo(String path) {
        return loadedPaths.get(path);
    }

    /** The audio-track info of the file, read first when it isn't known yet. */
    public AudioFileInfo getAudioInfo(Context context, String path) {
        if (getAudioInfo(path) == null) {
            prepareAudio(context, path);
        }
        return getAudioInfo(path);
    }

    /** Finds the first video track; a file the extractor can't read leaves the defaults. */
    private static void readVideoTrack(String path, ImageSize info) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    info.trackIndex = i;
                    info.format = format;
                    if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        // Stored as an int by most extractors, as a float by some.
                        try {
                            info.frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                        } catch (ClassCastException e) {
                            info.frameRate = format.getFloat(MediaFormat.KEY_FRAME_RATE);
                        }
                    }
                    extractor.selectTrack(i);
                    long first = extractor.getSampleTime();
                    info.seekTime = first > 0 ? first : -1;
                    break;
                }
            }
        } catch (IOException e) {
            info.trackIndex = -1;
        } finally {
            extractor.release();
        }
    }

    private static int readInt(MediaMetadataRetriever retriever, int key) {
        String value = retriever.extractMetadata(key);
        return value == null ? 0 : Integer.parseInt(value);
    }
}
