/*
 * Seeks the decoder to a target time and renders the first decoded frame that falls in an accepted
 * window after it. run places the extractor on a sync sample, then alternates between feeding
 * samples into the codec and polling for output. All dequeue timeouts are zero, so those calls
 * return at once. A frame is released with render=true only when its timestamp lies in the window;
 * that sends it to the Surface that FrameAvailableListener turns into owner.frame, and other
 * frames are dropped. If no frame is rendered, owner.frame is set to null and frameReady is
 * signalled here instead.
 */
package app.frames

import android.media.MediaCodec
import android.media.MediaExtractor
import kotlin.concurrent.withLock

internal class FrameSeekTask(
        private val owner: FrameSession, private val timeUs: Long, private val peak: Long) : Runnable {
    override fun run() {
        val dec = owner.decoder!!
        val extractor = dec.extractor!!
        extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
        val pts = dec.extractor!!.sampleTime
        // Example: with timeUs=1,000,000 and peak=40,000, a closest sync sample at 1,030,000 lies
        // 30,000 past the target. That is more than peak/2=20,000, so the seek is redone to the
        // sync sample before the target.
        if (pts > timeUs && pts - timeUs > peak / 2) {
            val extractor = dec.extractor!!
            extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
        }
        // Cleared so that a previous seek which reached end of stream does not block input for
        // this one.
        dec.inputDone = false
        var inputDone = false
        var outputDone = false
        var decoderDone = false
        val timeout_us = 0
        val info = MediaCodec.BufferInfo()
        val out_info = MediaCodec.BufferInfo()
        seek@ do {
            var rsl = MediaCodec.INFO_TRY_AGAIN_LATER
            if (!inputDone) {
                while (!dec.inputDone) {
                    try {
                        val inputBuffers = dec.codec!!.getInputBuffers()
                        val inputBufIndex = dec.codec!!.dequeueInputBuffer(timeout_us.toLong())
                        if (inputBufIndex >= 0) {
                            val buffer = inputBuffers[inputBufIndex]
                            // readSampleData returns a negative size when no sample is left at the
                            // current position.
                            var chunkSize = dec.extractor!!.readSampleData(buffer, 0)
                            val sample_pts = dec.extractor!!.getSampleTime()
                            var flag = 0
                            if (chunkSize < 0) {
                                if (!dec.extractor!!.advance()) {
                                    flag = MediaCodec.BUFFER_FLAG_END_OF_STREAM
                                } else {
                                    flag = dec.extractor!!.sampleFlags
                                }
                            } else {
                                flag = dec.extractor!!.sampleFlags
                            }
                            // The extractor advances after each read. eof is set when it cannot
                            // advance, when the read was empty, or when the sample carries the
                            // end-of-stream flag.
                            val rs = dec.extractor!!.advance()
                            val eof = !rs or (chunkSize <= 0) or ((flag and MediaCodec.BUFFER_FLAG_END_OF_STREAM) > 0)
                            // An end-of-stream buffer is still queued, with its size clamped to 0,
                            // so the codec learns that input has ended.
                            if (eof && chunkSize < 0) {
                                chunkSize = 0
                            }
                            if (chunkSize > 0 || eof) {
                                dec.codec!!.queueInputBuffer(inputBufIndex, 0, chunkSize, sample_pts, flag or if (eof) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0)
                            }
                            if (!eof) {
                                // keep feeding until the decoder hands out a frame
                                rsl = dec.codec!!.dequeueOutputBuffer(info, timeout_us.toLong())
                                // A decoded buffer index leaves the feeding loop with rsl set, and
                                // the else branch below judges that frame from info.
                                if (rsl >= 0) {
                                    break
                                }
                                continue
                            }
                            // After end of stream no more input is fed, and later passes only poll
                            // output.
                            inputDone = true
                            dec.inputDone = true
                            break
                        } else {
                            // No input buffer is free yet, so the loop retries at once.
                            continue
                        }
                    } catch (e: IllegalArgumentException) {
                        e.printStackTrace()
                        // break@seek leaves the whole seek loop with outputDone false, which leads
                        // to the null-frame signal below.
                        break@seek
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                        break@seek
                    }

                }
            }
            if (rsl < 0) {
                // no frame came out while feeding input, ask the decoder directly
                rsl = dec.codec!!.dequeueOutputBuffer(out_info, timeout_us.toLong())
                if (rsl >= 0) {
                    // An end-of-stream output flag sets decoderDone, which ends the loop even when
                    // no frame matched.
                    val finout = (out_info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0
                    if (finout) {
                        decoderDone = true
                    }
                }
                outputDone = false
                if (rsl >= 0) {
                    val tm = out_info.presentationTimeUs
                    // The accepted window is [timeUs, timeUs + 2*peak]. With timeUs=1,000,000 and
                    // peak=40,000, frames at 990,000 and 1,090,000 are dropped, while one at
                    // 1,040,000 is rendered.
                    if (tm < timeUs || Math.abs(tm - timeUs) > 2 * peak) {
                        dec.codec!!.releaseOutputBuffer(rsl, false)
                    } else {
                        dec.codec!!.releaseOutputBuffer(rsl, true)
                        outputDone = true
                    }
                }
            } else {
                // Same window test as above, applied to the frame dequeued while feeding.
                val tm = info.presentationTimeUs
                if (tm < timeUs || Math.abs(tm - timeUs) > 2 * peak) {
                    dec.codec!!.releaseOutputBuffer(rsl, false)
                    outputDone = false
                } else {
                    dec.codec!!.releaseOutputBuffer(rsl, true)
                    outputDone = true
                }
            }
        } while (!outputDone && !decoderDone)
        try {
            if (dec.codec != null)
                // Flushing discards queued input and pending output, so the next seek starts from
                // an empty codec.
                dec.codec!!.flush()
        } catch (e: Exception) {
            try {
                // When flushing throws, the decoder is rebuilt through release and prepare, which
                // reopens the extractor and codec.
                dec.release()
                dec.prepare()
            } catch (ee: Exception) {
                ee.printStackTrace()
            }

            e.printStackTrace()
        }

        // On success the frame arrives through the render path. Only the failure case stores null
        // and wakes the waiter from here.
        if (!outputDone) {
            owner.frame = null
            owner.frameLock.withLock {
                owner.frameReady.signal()
            }
        }
    }

}
