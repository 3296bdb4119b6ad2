package app.run.device;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.util.DataSource;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the device's media demuxer (MediaExtractor's native side), for tests only: the
 * framework's shadow serves a registered track as one stream of bytes with no sample times and
 * no seeking, so nothing can be trimmed. This one serves the tracks a test registers for a source
 * as samples (bytes, time, sync flag) the way the device does: readSampleData puts one sample at
 * the offset and sets the buffer's position and limit around it, getSampleTime and getSampleFlags
 * answer for the current sample (-1 at the end), seekTo finds the sync sample the mode asks for.
 */
@Implements(MediaExtractor.class)
public class DeviceExtractor {
    /** One encoded sample of a track. */
    public static final class Sample {
        public final byte[] data;
        public final long timeUs;
        public final boolean sync;

        public Sample(byte[] data, long timeUs, boolean sync) {
            this.data = data;
            this.timeUs = timeUs;
            this.sync = sync;
        }
    }

    /** A track: its format and its samples in time order. */
    public static final class Track {
        public final MediaFormat format;
        public final List<Sample> samples;

        public Track(MediaFormat format, List<Sample> samples) {
            this.format = format;
            this.samples = samples;
        }
    }

    private static final Map<DataSource, List<Track>> media = new ConcurrentHashMap<>();

    /** Puts a file (or content uri) with these tracks on the device. */
    public static void register(DataSource source, Track... tracks) {
        media.put(source, new ArrayList<>(Arrays.asList(tracks)));
    }

    public static void clear() {
        media.clear();
    }

    private List<Track> tracks = new ArrayList<>();
    private int selected = -1;
    private int position;

    private void open(DataSource source) throws IOException {
        List<Track> found = media.get(source);
        if (found == null) {
            throw new IOException("Failed to instantiate extractor.");
        }
        tracks = found;
    }

    @Implementation
    protected void setDataSource(String path) throws IOException {
        open(DataSource.toDataSource(path));
    }

    @Implementation
    protected void setDataSource(String path, Map<String, String> headers) throws IOException {
        open(DataSource.toDataSource(path));
    }

    @Implementation
    protected void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            open(DataSource.toDataSource(uri.getPath()));
        } else {
            open(DataSource.toDataSource(context, uri, headers));
        }
    }

    @Implementation
    protected void setDataSource(FileDescriptor fd) throws IOException {
        open(DataSource.toDataSource(fd));
    }

    @Implementation
    protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        open(DataSource.toDataSource(fd, offset, length));
    }

    @Implementation
    protected final int getTrackCount() {
        return tracks.size();
    }

    @Implementation
    protected MediaFormat getTrackFormat(int index) {
        return new MediaFormat(tracks.get(index).format);
    }

    @Implementation
    protected void selectTrack(int index) {
        if (index < 0 || index >= tracks.size()) {
            throw new IllegalArgumentException("no track " + index);
        }
        selected = index;
        position = 0;
    }

    @Implementation
    protected void unselectTrack(int index) {
        selected = -1;
    }

    @Implementation
    protected int getSampleTrackIndex() {
        return current() == null ? -1 : selected;
    }

    private Sample current() {
        if (selected < 0) {
            return null;
        }
        List<Sample> samples = tracks.get(selected).samples;
        return position < samples.size() ? samples.get(position) : null;
    }

    @Implementation
    protected int readSampleData(ByteBuffer buffer, int offset) {
        Sample sample = current();
        if (sample == null) {
            return -1;
        }
        buffer.clear();
        buffer.position(offset);
        buffer.put(sample.data);
        buffer.limit(offset + sample.data.length);
        buffer.position(offset);
        return sample.data.length;
    }

    @Implementation
    protected boolean advance() {
        if (current() == null) {
            return false;
        }
        position++;
        return current() != null;
    }

    @Implementation
    protected long getSampleTime() {
        Sample sample = current();
        return sample == null ? -1 : sample.timeUs;
    }

    @Implementation
    protected long getSampleSize() {
        Sample sample = current();
        return sample == null ? -1 : sample.data.length;
    }

    @Implementation
    protected int getSampleFlags() {
        Sample sample = current();
        if (sample == null) {
            return -1;
        }
        return sample.sync ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
    }

    /** Goes to the sync sample at or before (previous), at or after (next) or nearest (closest) the time. */
    @Implementation
    protected void seekTo(long timeUs, int mode) {
        if (selected < 0) {
            return;
        }
        List<Sample> samples = tracks.get(selected).samples;
        int before = -1;
        int after = -1;
        for (int i = 0; i < samples.size(); i++) {
            Sample sample = samples.get(i);
            if (!sample.sync) {
                continue;
            }
            if (sample.timeUs <= timeUs) {
                before = i;
            } else if (after < 0) {
                after = i;
            }
        }
        int target;
        if (mode == MediaExtractor.SEEK_TO_NEXT_SYNC) {
            target = after >= 0 ? after : samples.size();
        } else if (mode == MediaExtractor.SEEK_TO_PREVIOUS_SYNC) {
            target = before >= 0 ? before : Math.max(after, 0);
        } else {
            if (before < 0) {
                target = Math.max(after, 0);
            } else if (after < 0) {
                target = before;
            } else {
                target = timeUs - samples.get(before).timeUs <= samples.get(after).timeUs - timeUs ? before : after;
            }
        }
        position = target;
    }

    @Implementation
    protected void release() {
    }
}
