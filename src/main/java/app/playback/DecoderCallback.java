/*
 * Runs an asynchronous MediaCodec video decode whose state all lives on the AsyncVideoDecoder.
 * Input callbacks copy samples from the shared extractor into codec buffers. Before each copy they
 * reposition the extractor from queued seek targets, as chosen by the flush token. Output
 * callbacks decide which decoded frames to draw into GL textures, which move from inputQueue to
 * outputQueue stamped with presentation times. The two sides meet in processedFrames: input
 * records sample times there, and output draws only frames whose time it finds there, removing
 * each one drawn. queueLock guards the texture queues and processedFrames, flushLock guards the
 * timestamps queue, and extractorLock guards the extractor.
 */
package app.playback;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

import app.gl.GlContext;
import app.gl.GlTexture;
import app.video.editor.AppState;
import app.video.editor.SpeedSegment;
import util.Searches;

/**
 * Keeps no state of its own besides the decoder reference; every flag, queue and counter the
 * callbacks read or change is on that object.
 */
public final class DecoderCallback extends MediaCodec.Callback {
    public final AsyncVideoDecoder decoder;

    // Copies the current extractor sample into the codec input buffer; returns true when no sample was read.
    public final boolean feedInput(MediaCodec mediaCodec, ByteBuffer inputBuffer, int inputBufferId) {
        // The sample time is read before readSampleData and advance, so it belongs to the sample
        // being copied. It is mapped through AppState into output time, and that mapped value is
        // the presentation time the codec receives.
        final long presentationTimeUs = decoder.extractor.getSampleTime();
        final long presentationTime = AppState.instance.toOutputTime(presentationTimeUs);

        // readSampleData returns a negative count when the extractor has no more samples, which is
        // what makes this method return true.
        final int bytesRead = decoder.extractor.readSampleData(decoder.frameBuffer, 0);

        final ByteBuffer source = decoder.frameBuffer;
        // Copies the smaller of the codec buffer's free room and what frameBuffer still holds; for
        // example, 4096 bytes of room and 6000 remaining copies 4096. array() needs frameBuffer to
        // have an accessible backing array.
        final int limit = Math.min(inputBuffer.remaining(), source.remaining());
        if (limit > 0) {
            final int oldPosition = source.position();
            inputBuffer.put(source.array(), source.arrayOffset() + oldPosition, limit);
            // The source position moves past the copied bytes so its remaining count matches what
            // was consumed.
            source.position(oldPosition + limit);
        }

        if (bytesRead >= 0) {
            final String tag = decoder.tag;

            // onInputBufferAvailable reads this output-time stamp of the last queued sample when
            // the extractor sits on another track.
            decoder.lastRenderTimeUs = presentationTime;
            // Queues bytesRead bytes from offset 0 with the extractor's sample flags. advance()
            // follows so the next call reads the following sample.
            mediaCodec.queueInputBuffer(inputBufferId, 0, bytesRead, presentationTime, decoder.extractor.getSampleFlags());
            decoder.extractor.advance();
            return false;
        }
        return true;
    }

    public DecoderCallback(AsyncVideoDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public final void onError(MediaCodec mediaCodec, MediaCodec.CodecException error) {
        final String diagnosticInfo = error.getDiagnosticInfo();
        final boolean isTransient = error.isTransient();
        final boolean isRecoverable = error.isRecoverable();
    }

    @Override
    public final void onInputBufferAvailable(MediaCodec mediaCodec, int inputBufferId) {
        // When a stop or flush is flagged, the callback returns at once and queues nothing into
        // this buffer.
        if (decoder.stopRequested) {
            final String tag = decoder.tag;
            return;
        }
        if (decoder.flushed) {
            final String tag = decoder.tag;
            return;
        }
        try {
            // Locks are taken in the order queueLock, then flushLock, then extractorLock inside
            // it.
            synchronized (decoder.queueLock) {
                long decodedOffset = 0;
                // The flush token is read once so every branch below sees the same value; 1 and 2
                // select different seek behaviour.
                final int oldFlushToken = decoder.flushToken;

                synchronized (decoder.extractorLock) {
                    if (decoder.videoTrackIndex != decoder.extractor.getSampleTrackIndex()) {
                        decodedOffset = Math.abs(decoder.lastRenderTimeUs - decoder.initialOffset);
                    }
                }
                boolean isInterrupt = false;
                synchronized (decoder.flushLock) {
                    final String s = decoder.tag;
                    final int size = decoder.timestamps.size();

                    // Takes the oldest pending seek target. With token 2, when this empties the
                    // queue, the target is put back so it stays pending for the next buffer.
                    if ((decoder.timestamps.size() > 0)) {
                        decoder.pendingIndex = decoder.timestamps.poll();
                        if (decoder.timestamps.size() == 0 && oldFlushToken == 2) {
                            decoder.timestamps.add(decoder.pendingIndex);
                        }
                        // With token 1, the newest target replaces all others, which are cleared.
                        // The extractor seeks to the sync sample at or before that target.
                        // isInterrupt is set only if the landing time reaches the target: a target
                        // of 1000000 with a sync sample there gives true, and one landing at
                        // 966667 gives false.
                        if (oldFlushToken == 1) {
                            for (Long l : decoder.timestamps.subList(0, decoder.timestamps.size())) {
                            }
                            if (decoder.timestamps.size() > 0) decoder.pendingIndex = decoder.timestamps.getLast();
                            decoder.timestamps.clear();
                            synchronized (decoder.extractorLock) {
                                decoder.extractor.seekTo(decoder.pendingIndex, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                                isInterrupt = decoder.extractor.getSampleTime() >= decoder.pendingIndex;
                            }
                        } else {
                            synchronized (decoder.extractorLock) {
                                // Otherwise the closest sync sample's time becomes pendingIndex.
                                // If that time lies past startTime, the extractor falls back to
                                // the sync sample at or before startTime, so decoding starts no
                                // later than startTime.
                                decoder.extractor.seekTo(decoder.pendingIndex, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                                decoder.pendingIndex = decoder.extractor.getSampleTime();
                                if (decoder.pendingIndex > decoder.startTime) {
                                    decoder.extractor.seekTo(decoder.startTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                                    decoder.pendingIndex = decoder.extractor.getSampleTime();
                                }
                            }
                            isInterrupt = true;
                        }
                    } else {
                        // With no queued targets, a pendingIndex of -1 records an interrupt only
                        // for token 1. With an older target and token 1, the interrupt is recorded
                        // once the extractor has reached it.
                        if (decoder.pendingIndex == -1) {
                            isInterrupt = oldFlushToken == 1;
                        } else {
                            if (oldFlushToken == 1) {
                                synchronized (decoder.extractorLock) {
                                    isInterrupt = decoder.extractor.getSampleTime() >= decoder.pendingIndex;
                                }
                            } else {
                                isInterrupt = true;
                            }
                        }
                    }
                }

                synchronized (decoder.flushLock) {

                    if (isInterrupt) {
                        synchronized (decoder.extractorLock) {
                            // Records this sample's output time so onOutputBufferAvailable will
                            // render the frame decoded from it.
                            decoder.processedFrames.add(AppState.instance.toOutputTime(decoder.extractor.getSampleTime()));
                        }
                    }

                    final ByteBuffer inputBuffer = mediaCodec.getInputBuffer(inputBufferId);

                    // inputDone stays true once end-of-stream is queued, so later buffers queue
                    // nothing.
                    if (!decoder.inputDone) {
                        decoder.extractor.getSampleTime();

                        synchronized (decoder.extractorLock) {
                            final long sampleTime = decoder.extractor.getSampleTime();

                            // A sample past a positive startTime ends the stream for token 1, with
                            // an empty buffer flagged end-of-stream. Any other token steps back to
                            // the sync sample at or before it and feeds it.
                            if ((decoder.startTime > 0) && sampleTime > decoder.startTime) {

                                if (oldFlushToken == 1) {
                                    mediaCodec.queueInputBuffer(inputBufferId, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);

                                    decoder.inputDone = true;
                                } else {
                                    decoder.extractor.seekTo(sampleTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                                    feedInput(mediaCodec, inputBuffer, inputBufferId);
                                }
                            } else {
                                // A true result means the extractor ran out. Token 1 then queues
                                // end-of-stream; any other token seeks back to the closest sync
                                // sample of the last read time.
                                if (feedInput(mediaCodec, inputBuffer, inputBufferId)) {

                                    if (oldFlushToken == 1) {
                                        final String s2 = decoder.tag;

                                        mediaCodec.queueInputBuffer(inputBufferId, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                        decoder.inputDone = true;
                                    } else {
                                        decoder.extractor.seekTo(sampleTime, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            return;
        } catch (Exception e) {
            final String tag = decoder.tag;
            final String localizedMessage = e.getLocalizedMessage();
        }
    }

    @Override
    public final void onOutputBufferAvailable(MediaCodec mediaCodec, int index, MediaCodec.BufferInfo info) {
        final int oldInputSize = decoder.outputQueue.size();
        final int oldOutputSize = decoder.inputQueue.size();
        final long timeStarted = System.currentTimeMillis();

        long mediaTimeUs = info.presentationTimeUs;
        if (decoder.stopRequested) {
            final String tag = decoder.tag;
            return;
        }
        if (decoder.flushed) {
            final String tag = decoder.tag;
            return;
        }
        final long checkpoint = System.currentTimeMillis();
        try {
            // Codec-config buffers carry setup data rather than a picture, so they are released
            // unrendered.
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                final String tag = decoder.tag;

                mediaCodec.releaseOutputBuffer(index, false);
                return;
            }

            // Buffers with size 0, such as an empty end-of-stream buffer, are never rendered.
            boolean doRender = info.size != 0;

            // An accumulator of 1 or more means output is ahead, so this frame is dropped and one
            // step is paid off, floored at 0: 1.5 becomes 0.5. Frames later than startTime's
            // output time or earlier than keptOffset() are dropped as well.
            if (decoder.frameAccumulator >= 1 || (info.presentationTimeUs > AppState.instance.toOutputTime(decoder.startTime)) || (info.presentationTimeUs < decoder.keptOffset())) {
                doRender = false;
                decoder.frameAccumulator = Math.max(0.0f, decoder.frameAccumulator - 1);
            }
            int localSkip = 0;
            // An accumulator of -1 or less means frames are owed. localSkip extra copies are
            // drawn, so -2.3 gives localSkip 2 and leaves -0.3.
            if (decoder.frameAccumulator <= -1) {
                localSkip = (int) Math.floor(decoder.frameAccumulator * -1);
                decoder.frameAccumulator = Math.min(0.0f, decoder.frameAccumulator + localSkip);
            }

            synchronized (decoder.queueLock) {
                if (!decoder.processedFrames.contains(info.presentationTimeUs)) {
                    doRender = false;
                }
            }

            final long checkpoint1 = System.currentTimeMillis();
            // The codec buffer is returned here in every case. The speed and mask checks below can
            // still return before any texture copy is made.
            mediaCodec.releaseOutputBuffer(index, doRender);
            // The speed of the segment covering this frame's source time sets the scale, and a
            // change of scale resets the counter. Above 2x, only every alignments[scale-3]th frame
            // continues: scale 4 uses alignments[1], and 3.5 truncates to index 0. End-of-stream
            // always continues.
            if (!decoder.looping && (AppState.instance.speedMapped)) {
                float scale = 1.0f;

                {
                    final AppState timeSystem = AppState.instance;
                    final long mediaPosition = timeSystem.toSourceTime(info.presentationTimeUs);
                    final int index1 = Searches.findIndex(mediaPosition, timeSystem.speedRanges);
                    if (index1 >= 0 && index1 < timeSystem.speedRanges.size()) {
                        scale = ((SpeedSegment) timeSystem.speedRanges.get(index1)).speed;
                    }
                }
                if (scale != decoder.scale) {
                    decoder.lastFrameTimeUs = 0;
                    decoder.scale = scale;
                }
                if (scale > 2) {
                    decoder.lastFrameTimeUs += 1;
                    if (decoder.lastFrameTimeUs % decoder.alignments[(int) (scale - 3)] != 0 && info.flags != MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                        return;
                    }
                }
            } else if (!AppState.instance.speedMapped && (decoder.frameMask.size() > 30)) {
                // Without speed mapping and with a mask of more than 30 entries, the counter
                // cycles through the mask; a size of 60 wraps 59 to 0. Frames whose mask entry is
                // true are skipped, except at end-of-stream.
                decoder.lastFrameTimeUs = (decoder.lastFrameTimeUs + 1) % decoder.frameMask.size();
                if (decoder.frameMask.get((int) decoder.lastFrameTimeUs) && info.flags != MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                    return;
                }
            }
            if (doRender) {
                // imprecise means a pending seek landed exactly on this frame while seekOffset is
                // earlier. An extra texture stamped 0 is then drawn ahead of the real ones.
                boolean imprecise = decoder.pendingSeekTime > 0 && info.presentationTimeUs == decoder.pendingSeekTime && (decoder.seekOffset < decoder.pendingSeekTime);
                synchronized (decoder.queueLock) {
                    // frameCount is localSkip+1, capped by the textures in both queues (one fewer
                    // when imprecise) and at least 1. For example, localSkip 2 with 3+1 textures
                    // gives 3.
                    int frameCount = Math.max(1, Math.min(localSkip + 1, decoder.inputQueue.size() + decoder.outputQueue.size() - (imprecise ? 1 : 0)));
                    final int size = decoder.inputQueue.size();
                    if (decoder.inputQueue.size() < frameCount + (imprecise ? 1 : 0)) {
                        try {
                            // wait() releases queueLock until a notify or interrupt, so returned
                            // textures, a flush or a stop must notify on queueLock to wake this
                            // loop.
                            while (decoder.inputQueue.size() < frameCount + (imprecise ? 1 : 0) && !decoder.flushed && !decoder.stopRequested) {
                                decoder.queueLock.wait();
                            }
                        } catch (InterruptedException e) {
                            final String tag = decoder.tag;
                            final String s = e.getLocalizedMessage();
                            e.printStackTrace();
                        }
                        if (decoder.flushed || decoder.stopRequested) {
                            final String tag = decoder.tag;
                            return;
                        }
                        if (decoder.inputQueue.size() < frameCount + (imprecise ? 1 : 0)) {
                            throw new RuntimeException("Shouldn't happen after waiting for sample input texture!");
                        } else {
                            // processedFrames is checked again because the wait released the lock.
                            if (!decoder.processedFrames.contains(info.presentationTimeUs)) {
                                final String tag = decoder.tag;
                                return;
                            }
                            decoder.processedFrames.remove(info.presentationTimeUs);
                        }
                    } else if (!decoder.processedFrames.contains(info.presentationTimeUs)) {
                        // A seek that ended since the check above dropped this time: the frame is not drawn.
                        return;
                    } else {
                        decoder.processedFrames.remove(info.presentationTimeUs);
                    }


                    // Time becomes relative to keptOffset(). Textures newer than it are moved from
                    // the tail of outputQueue back to inputQueue, keeping outputQueue ordered by
                    // time after a backward jump.
                    mediaTimeUs = info.presentationTimeUs - decoder.keptOffset();
                    while (decoder.outputQueue.size() > 0) {
                        final GlTexture glTexture = decoder.outputQueue.getLast();

                        if (glTexture.presentationTime <= mediaTimeUs) {
                            break;
                        } else {
                            decoder.outputQueue.pollLast();
                            decoder.inputQueue.add(glTexture);
                        }
                    }

                    // If the newest kept texture already has this exact time, the frame is already
                    // present and is not drawn again.
                    if (decoder.outputQueue.size() > 0 && decoder.outputQueue.getLast().presentationTime == mediaTimeUs) {
                        return;
                    }

                    decoder.renderTarget.beginFrame();
                    // Retry the draw until it succeeds or the allowed number of attempts is used up.
                    int stateError = 0;
                    // Success sets stateError to state and ends the loop, while each failure adds
                    // one. With state 3 and every draw failing, there are three attempts; a state
                    // of 0 or less allows one.
                    do {
                        try {
                            decoder.renderTarget.drawFrame();
                            stateError = decoder.state;
                        } catch (Exception e) {
                            stateError ++;
                        }
                    } while (stateError < decoder.state);

                    int localRotation = decoder.rotation;
                    Boolean localFlipFrames = decoder.looping;

                    if (decoder.downscale) {
                        // Downscaling turns the rotation half a turn, so 90 becomes 270, and turns
                        // off flipping.
                        localRotation = (localRotation + 180) % 360;
                        localFlipFrames = false;
                    }

                    boolean outputFlipFrames = decoder.looping;
                    boolean outputDownscale = decoder.downscale;

                    if (imprecise) {
                        // The extra imprecise texture receives the same frame and sits before the
                        // real ones with time 0.
                        final GlTexture dummyTexture = (decoder.inputQueue.poll());

                        synchronized (GlContext.instance.lock) {
                            decoder.renderTarget.drawer.draw(decoder.renderTarget.surface, dummyTexture, localFlipFrames, localRotation);
                        }
                        final int flushToken = decoder.flushToken;

                        dummyTexture.presentationTime = 0;
                        if (decoder.downscale) {
                            decoder.segment(dummyTexture);
                        }
                        decoder.outputQueue.add(dummyTexture);
                    }
                    // Each of the frameCount textures gets the same frame, with times stepping by
                    // frameIntervalUs; a start of 100000 with an interval of 33333 and a count of
                    // 2 gives 100000 and 133333.
                    while (frameCount > 0) {
                        final GlTexture glTexture = decoder.inputQueue.poll();

                        synchronized (GlContext.instance.lock) {
                            decoder.renderTarget.drawer.draw(decoder.renderTarget.surface, glTexture, localFlipFrames, localRotation);
                        }
                        final int flushToken = decoder.flushToken;

                        glTexture.presentationTime = mediaTimeUs;
                        if (decoder.downscale) {
                            decoder.segment(glTexture);
                        }
                        decoder.outputQueue.add(glTexture);
                        mediaTimeUs += decoder.frameIntervalUs;

                        frameCount--;
                    }

                    decoder.renderTarget.endFrame();

                    // Each rendered frame adds frameRateRatio, which later frames pay down at 1 or
                    // more or draw extra copies for at -1 or less.
                    decoder.frameAccumulator += decoder.frameRateRatio;
                }
            }

            final long checkpoint3 = System.currentTimeMillis();

            // totalDecodedFrames counts buffers that reach this point, drawn or not; early returns
            // above are not counted.
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                decoder.outputDone = true;
            }
            decoder.totalDecodedFrames += 1;
        } catch (Exception e) {
            // The same end-of-stream and count bookkeeping runs on failure, so an end-of-stream
            // buffer still marks output done.
            e.printStackTrace();
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                decoder.outputDone = true;
            }
            decoder.totalDecodedFrames += 1;

            final String tag = decoder.tag;
            final String localizedMessage = e.getLocalizedMessage();
        }
    }

    @Override
    public final void onOutputFormatChanged(MediaCodec mediaCodec, MediaFormat format) {
        final String tag = decoder.tag;
    }
}
