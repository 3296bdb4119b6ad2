/*
 * Buffers raw PCM into fixed-size frames and hands each batch to a subclass's processFrame.
 * configure must succeed first: it checks the format, sizes the frame, and, unless the input is
 * already 16-bit stereo at the target rate, builds an input converter to that shape and an output
 * converter back again. processPcm carries leftover bytes between calls and starts the session
 * clock on the first frame. release posts a usage event for the session, frees both converters and
 * drops the leftover bytes.
 */
package com.huawei.hms.audioeditor.sdk;

import com.huawei.hms.audioeditor.sdk.engine.audio.HmcAudioFrameConverter;
import com.huawei.hms.audioeditor.sdk.engine.audio.HmcAudioSampleFormat;
import com.huawei.hms.audioeditor.sdk.hianalytics.impl.HianalyticsEventAudioAbility;
import com.huawei.hms.audioeditor.sdk.hianalytics.info.EventAudioAbilityInfo;
import com.huawei.hms.audioeditor.sdk.util.KeepOriginal;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

import java.util.Arrays;
import java.util.List;

/**
 * Subclasses supply processFrame; this base class handles framing, format conversion and the
 * session event.
 */
public abstract class BaseEffectStreamAbs {
    private static final String logTag = "BaseEffectStreamAbs";

    protected int bitDepth;

    protected int channelCount;

    protected boolean configured;

    protected boolean enabled;

    protected int sampleRate;

    /**
     * Rate the input is resampled to when conversion is needed; configure overwrites it only on
     * the converting branch.
     */
    protected int targetSampleRate = 48000;

    /**
     * When true, processPcm runs whole frames through the input converter to 16-bit stereo at
     * targetSampleRate before processFrame.
     */
    protected boolean needConvert = false;

    private HmcAudioFrameConverter inputConverter;

    private HmcAudioFrameConverter outputConverter;

    /**
     * Set back to true by release, so the next processed call starts a new timing window.
     */
    protected boolean firstFrame = true;

    /**
     * 8 maps to unsigned bytes and 32 to float; every other depth, 24 included, is treated as
     * signed 16-bit.
     */
    private HmcAudioSampleFormat getSampleFormat() {
        switch (bitDepth) {
            case 8:
                return HmcAudioSampleFormat.HMC_SAMPLE_FMT_U8;

            case 32:
                return HmcAudioSampleFormat.HMC_SAMPLE_FMT_FLT;

            default:
                return HmcAudioSampleFormat.HMC_SAMPLE_FMT_S16;
        }
    }

    protected int frameDurationMs = 40;
    /**
     * 48 kHz × 40 ms × 2 channels × 2 bytes = 7680, the frame size used when no conversion is
     * needed.
     */
    protected int defaultFrameSize = 7680;
    private int frameSize = defaultFrameSize;
    /**
     * Tail bytes short of a whole frame, carried over to the front of the next processPcm call.
     */
    private byte[] pendingBytes;
    protected long startTime;
    protected EventAudioAbilityInfo eventInfo;
    protected String sessionId;

    public boolean isValidChannelCount(int count) {
        return count == 1 || count == 2;
    }

    public abstract byte[] processFrame(byte[] input);

    /**
     * Input is returned unchanged when not configured, disabled or null. Otherwise it is joined to
     * the pending tail and split into whole frames. Example with frameSize 7680: 1000 pending plus
     * 10000 new gives 11000, so one frame of 7680 is processed and 3320 bytes wait. If less than
     * one frame is available, null is returned and the bytes stay pending.
     */
    public byte[] processPcm(byte[] pcmData) {
        if (!configured || !enabled || pcmData == null) {
            SmartLog.d(logTag, "processPcm return !");
            return pcmData;
        }
        if (firstFrame) {
            startTime = System.currentTimeMillis();
            firstFrame = false;
        }
        int length = pcmData.length;
        byte[] allData;
        if (pendingBytes != null && pendingBytes.length != 0) {
            allData = new byte[length + pendingBytes.length];
            System.arraycopy(pendingBytes, 0, allData, 0, pendingBytes.length);
            System.arraycopy(pcmData, 0, allData, pendingBytes.length, pcmData.length);
        } else {
            allData = new byte[pcmData.length];
            System.arraycopy(pcmData, 0, allData, 0, pcmData.length);
        }
        // Only whole frames are processed; the remainder waits for the next call.
        int frameCount = allData.length / frameSize;
        // Recompute the remainder every call; a perfect fit clears the tail so old bytes are not
        // replayed.
        if (frameSize * frameCount != allData.length) {
            pendingBytes = new byte[allData.length - frameSize * frameCount];
            System.arraycopy(allData, frameSize * frameCount, pendingBytes, 0, pendingBytes.length);
        } else {
            pendingBytes = null;
        }
        byte[] data = new byte[frameSize * frameCount];
        System.arraycopy(allData, 0, data, 0, frameSize * frameCount);
        if (data.length == 0) {
            SmartLog.e(logTag, "processPcm， pcmData is null");
            return null;
        }
        byte[] result = null;
        // The converter is rebuilt lazily in case release freed it after configure.
        if (needConvert) {
            if (inputConverter == null) {
                initInputConverter();
            }
            byte[] byteOfConvert = inputConverter.convert(data);
            if (byteOfConvert == null) {
                SmartLog.e(logTag, "after convert, byteOfConvert is null");
            } else {
                // If conversion yields null, result stays null and processFrame receives null.
                result = byteOfConvert.clone();
            }
        } else {
            result = data;
        }
        return processFrame(result);
    }

    @KeepOriginal
    public void release() {
        if (!firstFrame) {
            long endTime = System.currentTimeMillis();
            if (eventInfo == null) {
                eventInfo = new EventAudioAbilityInfo();
            }
            eventInfo.setStartTime(startTime);
            eventInfo.setEndTime(endTime);
            HianalyticsEventAudioAbility.postEvent(eventInfo, sessionId, "stream");
            firstFrame = true;
        }
        if (inputConverter != null) {
            inputConverter.release();
            inputConverter = null;
        }
        if (outputConverter != null) {
            outputConverter.release();
            outputConverter = null;
        }
        pendingBytes = null;
    }

    /**
     * Returns 0 on success, 1001 for a bit depth other than 8/16/24/32, 1002 for channels other
     * than 1 or 2, 1003 for an unlisted sample rate, and 1004 if a converter cannot be created.
     * configured and pending bytes are cleared first, so any failure leaves processing disabled.
     */
    public int configure(int bitDepth, int channelCount, int sampleRate, int targetSampleRate) {
        configured = false;
        pendingBytes = null;
        if (bitDepth != 8 && bitDepth != 16 && bitDepth != 24 && bitDepth != 32) {
            return 1001;
        }
        if (!isValidChannelCount(channelCount)) {
            return 1002;
        }
        List<Integer> audioSampleRates = Arrays.asList(7350, 8000, 11025, 12000, 16000, 22050, 24000, 32000, 44100, 48000, 64000, 88200, 96000);
        if (!audioSampleRates.contains(sampleRate)) {
            return 1003;
        }
        this.bitDepth = bitDepth;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        if (sampleRate == targetSampleRate && channelCount == 2 && bitDepth == 16) {
            needConvert = false;
            frameSize = defaultFrameSize;
        } else {
            needConvert = true;
            // Frame holds frameDurationMs of input audio, e.g. 44100 Hz mono 16-bit gives 44.1 ×
            // 40 × 1 × 2 = 3528 bytes.
            frameSize = (int) (((float) sampleRate) / 1000 * frameDurationMs * channelCount * (bitDepth / 8));
            this.targetSampleRate = targetSampleRate;
            initInputConverter();
            initOutputConverter();
            if (inputConverter == null || outputConverter == null) {
                return 1004;
            }
        }
        configured = true;
        return 0;
    }

    /**
     * Maps 16-bit stereo at targetSampleRate back to the configured format, rate and channel
     * count, the reverse of the input converter.
     */
    private void initOutputConverter() {
        if (outputConverter != null) {
            outputConverter.release();
            outputConverter = null;
        }
        HmcAudioSampleFormat sampleFormat = getSampleFormat();
        outputConverter = HmcAudioFrameConverter.create(HmcAudioSampleFormat.HMC_SAMPLE_FMT_S16,
                targetSampleRate, 2, sampleFormat,
                sampleRate, channelCount);
    }

    /**
     * Runs data through the output converter and returns a copy of its result, or null if
     * conversion fails.
     */
    public byte[] convert(byte[] data) {
        if (outputConverter == null) {
            initOutputConverter();
        }
        byte[] byteOfConvert = outputConverter.convert(data);
        if (byteOfConvert == null) {
            SmartLog.e(logTag, "after convert, byteOfConvert is null");
            return null;
        }
        return byteOfConvert.clone();
    }

    private void initInputConverter() {
        if (inputConverter != null) {
            inputConverter.release();
            inputConverter = null;
        }
        inputConverter = HmcAudioFrameConverter.create(getSampleFormat(), sampleRate, channelCount,
                HmcAudioSampleFormat.HMC_SAMPLE_FMT_S16, targetSampleRate,
                2);
    }

}
