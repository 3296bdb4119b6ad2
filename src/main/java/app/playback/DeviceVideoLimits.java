/*
 * Probes the device's AVC decoder and encoder once, in a static initializer, and keeps the results
 * in a shared instance whose public sizes the rest of the program reads. The decoder's largest
 * width and height then drive isHd, isFullHd, preferredSize and sizeForLevel. These pick an output
 * size from fixed presets or fall back to the probed maximum. A probe failure is printed rather
 * than stopping class loading, and any size not yet probed stays at 0x0.
 */
package app.playback;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Range;
import android.util.Size;

import app.codec.CodecSelector;

import java.util.Objects;

public final class DeviceVideoLimits {

    /**
     * Assigned at the end of the static block even when probing throws an Exception, so its sizes
     * may be 0x0.
     */
    public static final DeviceVideoLimits instance;

    /**
     * Each size pairs the largest supported width with the largest supported height, each read
     * from its own range, so the two need not be supported together.
     */
    public Size encoderMaxSize;
    public Size decoderMaxSize;
    public Size defaultSize;

    // Probes the AVC codecs once for their maximum supported sizes.
    static {
        DeviceVideoLimits limits = new DeviceVideoLimits();
        // Zeroed sizes are what every caller sees if the probe below fails before reaching them.
        limits.encoderMaxSize = new Size(0, 0);
        limits.decoderMaxSize = new Size(0, 0);
        limits.defaultSize = new Size(1920, 1080);
        try {
            MediaCodecInfo avcDecoder = CodecSelector.findCodec(MediaFormat.MIMETYPE_VIDEO_AVC, false, true);
            MediaCodecInfo.CodecCapabilities decoderCaps = avcDecoder.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
            MediaCodecInfo.VideoCapabilities decoderVideoCaps = decoderCaps.getVideoCapabilities();
            // A decoder without video capabilities for AVC reports 0x0, which makes isHd and
            // isFullHd false.
            if (decoderVideoCaps == null) {
                limits.decoderMaxSize = new Size(0, 0);
            } else {
                Range<Integer> maxWidthRange = decoderVideoCaps.getSupportedWidths();
                Range<Integer> maxHeightRange = decoderVideoCaps.getSupportedHeights();
                int i = maxWidthRange.getUpper();
                int i2 = maxHeightRange.getUpper();
                limits.decoderMaxSize = new Size(i, i2);
            }

            MediaCodecInfo avcEncoder = CodecSelector.findCodec(MediaFormat.MIMETYPE_VIDEO_AVC, true, true);
            MediaCodecInfo.CodecCapabilities encoderCaps = avcEncoder.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
            MediaCodecInfo.VideoCapabilities encoderVideoCaps = encoderCaps.getVideoCapabilities();
            if (encoderVideoCaps == null) {
                limits.encoderMaxSize = new Size(0, 0);
            } else {
                Range<Integer> maxWidthRange = encoderVideoCaps.getSupportedWidths();
                Range<Integer> maxHeightRange = encoderVideoCaps.getSupportedHeights();
                int i = maxWidthRange.getUpper();
                int i2 = maxHeightRange.getUpper();
                limits.encoderMaxSize = new Size(i, i2);
                // Highest encoder frame rates at the 1920x1080, 1280x720 and 854x480 presets.
                Size size = presetSize(1);
                Range r11 = encoderVideoCaps.getSupportedFrameRatesFor(size.getWidth(), size.getHeight());
                double RATE_MAX = (Double) r11.getUpper();

                Size size2 = presetSize(2);
                Range r12 = encoderVideoCaps.getSupportedFrameRatesFor(size2.getWidth(), size2.getHeight());
                double RATE_HIGH = (Double) r12.getUpper();

                Size size3 = presetSize(3);
                Range r13 = encoderVideoCaps.getSupportedFrameRatesFor(size3.getWidth(), size3.getHeight());
                double RATE_MID = (Double) r13.getUpper();

                // Lack of adaptive playback on the decoder throws here, but the catch below only
                // prints it, so instance still keeps both probed sizes.
                if (!decoderCaps.isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_AdaptivePlayback)) {
                    throw new RuntimeException("Device capability, adaptive playback not supported, cannot support seek without flushing decoder!");
                }
            }

            Objects.toString(limits.encoderMaxSize);
            Objects.toString(limits.decoderMaxSize);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        instance = limits;
    }

    /**
     * Levels count from 1: level 1 is 1920x1080, level 2 1280x720; any other level falls back to
     * 854x480.
     */
    public static Size presetSize(int level) {
        switch (level - 1) {
            case 0:
                return new Size(1920, 1080);
            case 1:
                return new Size(1280, 720);
            default:
                return new Size(854, 480);
        }
    }

    /**
     * Both tests read the decoder limit, not the encoder's; e.g. a 1920x1088 decoder passes both,
     * a 1280x720 one passes only isHd.
     */
    public boolean isFullHd() {
        return decoderMaxSize.getWidth() >= 1920 && decoderMaxSize.getHeight() >= 1080;
    }

    public boolean isHd() {
        return decoderMaxSize.getWidth() >= 1280 && decoderMaxSize.getHeight() >= 720;
    }

    /**
     * Any decoder reaching 1280x720 gets 854x480; a smaller one gets its own maximum, e.g. 720x576
     * stays 720x576 and a failed probe gives 0x0.
     */
    public Size preferredSize() {
        if (isHd() || isFullHd()) {
            return new Size(854, 480);
        } else {
            return decoderMaxSize;
        }
    }

    /**
     * Level 1 needs a full-HD decoder and level 2 an HD one; every other case returns the decoder
     * maximum, e.g. level 1 on a 1280x720 decoder returns 1280x720, level 3 on a 4096x2160 decoder
     * returns 4096x2160.
     */
    public Size sizeForLevel(int level) {
        if (isFullHd() && level == 1) {
            return new Size(1920, 1080);
        }
        if (isHd()) {
            if (level == 2) {
                return new Size(1280, 720);
            }
        }
        return decoderMaxSize;
    }
}
