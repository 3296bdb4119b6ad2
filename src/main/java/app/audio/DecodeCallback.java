package app.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.net.Uri;

import java.nio.ByteBuffer;

/**
 * MediaCodec callback of one AsyncAudioItem, run on the item's decode thread: feeds the codec from
 * the item's extractor up to endUs, hands each decoded buffer to AsyncAudioItem.handleOutput and
 * marks the item done at the end of the stream. An item playing a list of clips goes on with the
 * next clip, placed on the timeline after the one that ended.
 */
public final class DecodeCallback extends MediaCodec.Callback {
    public final AsyncAudioItem item;

    public DecodeCallback(AsyncAudioItem item) {
        this.item = item;
    }

    @Override
    public void onInputBufferAvailable(MediaCodec codec, int index) {
        if (item.stopping || item.flushPending || item.inputDone) {
            return;
        }
        try {
            ByteBuffer input = codec.getInputBuffer(index);
            if (input == null) {
                // The codec was flushed or stopped meanwhile: the index is no longer a buffer of ours.
                return;
            }
            int size;
            long timeUs;
            int flags;
            synchronized (item.extractorLock) {
                // Read through the item's own buffer, then copied into the codec's, as the video
                // decoders do.
                ByteBuffer sample = item.outBuffer;
                sample.clear();
                size = item.extractor.readSampleData(sample, 0);
                timeUs = item.extractor.getSampleTime();
                flags = item.extractor.getSampleFlags();
                if (size >= 0 && timeUs < item.endUs) {
                    // A sample larger than the codec's buffer is cut to what the buffer holds.
                    input.clear();
                    size = Math.min(size, input.remaining());
                    sample.position(0).limit(size);
                    input.put(sample);
                    item.extractor.advance();
                }
            }
            if (size < 0 || timeUs >= item.endUs) {
                codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                item.inputDone = true;
            } else {
                codec.queueInputBuffer(index, 0, size, timeUs, flags);
            }
        } catch (IllegalStateException e) {
            // The codec was stopped or flushed meanwhile.
        }
    }

    @Override
    public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
        try {
            if (!item.stopping && info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                ByteBuffer output = codec.getOutputBuffer(index);
                if (output == null) {
                    return;
                }
                output.position(info.offset);
                output.limit(info.offset + info.size);
                AsyncAudioItem.handleOutput(item, output.slice(), info);
            }
            codec.releaseOutputBuffer(index, false);
        } catch (IllegalStateException e) {
            return;
        }
        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            item.outputDone = true;
            if (item.concatMode && !item.stopping && item.segmentIndex + 1 < item.clips.size()) {
                nextClip(codec);
            }
        }
    }

    /** Stops this codec off its own thread, then opens the next clip of the list. */
    private void nextClip(final MediaCodec finished) {
        final Uri finishedUri = item.uri;
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (item.codecLock) {
                    try {
                        finished.stop();
                    } catch (IllegalStateException ignored) {
                    }
                    finished.release();
                }
                synchronized (item.extractorLock) {
                    if (item.extractor != null) {
                        item.extractor.release();
                    }
                }
                item.decodeThread.quitSafely();
                long finishedUs = app.probe.AudioInfoProvider.instance.getAudioInfo(item.context, finishedUri.getPath()).durationUs;
                item.clipStartUs += finishedUs;
                item.segmentIndex++;
                item.openClip(item.segmentIndex);
            }
        }, item.tag + "-next").start();
    }

    @Override
    public void onError(MediaCodec codec, MediaCodec.CodecException e) {
        e.printStackTrace();
    }

    @Override
    public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
    }
}
