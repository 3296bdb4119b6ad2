/*
 * Runs one of several background jobs chosen by an integer kind, casting the shared payload to
 * whatever type that branch needs. Several kinds only forward to a call on the payload. Three
 * carry real logic: uploading events left in a legacy file queue, starting a two-token fetch for a
 * realtime connection, and combining a video track with a re-encoded AAC audio track into an MP4.
 * The remux job drives an audio decoder, an AAC encoder and a muxer from one polling loop and
 * reports progress through the job's listener. It releases its media objects on both the success
 * path and the failure path.
 */
package app.holder

import app.analytics.BatchApiException
import app.analytics.EventQueue
import app.analytics.FileQueue
import app.analytics.FileQueueIterator
import app.audio.SpeedProcessor
import app.callbacks.RefCallback
import app.callbacks2.TokenFailureListener
import app.completion.CompletionCallback
import app.connection.ConnectionCallback
import app.connection.ConnectionState
import app.connection.RealtimeConnection
import app.dispatch.PendingCallback
import app.editor.FileQueueBuilder
import app.executor.TaskExecutor
import app.executors.CallbackExecutor
import app.handlers.FragmentRef
import app.media2.MathUtils
import app.export.VideoAudioMuxer
import app.replay.DeferredAction
import app.prefs.PrefsQueue
import app.requests.GetTokenRequest
import app.survey.SurveyAction
import app.brimelio.dispatch.SurveyConfig
import app.sync.TokensReadyListener
import app.tasks.CompletionSource
import app.tokens.TokenSource
import app.util.FileUtils
import app.work.WorkRunner
import android.content.SharedPreferences
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import com.google.android.gms.tasks.Task
import com.google.gson.reflect.TypeToken
import com.huawei.hms.network.embedded.qa
import com.huawei.hms.network.embedded.v8_2
import com.brimelio.BrimeLioEvent
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.io.InterruptedIOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.ByteBuffer
import java.util.ArrayDeque
import java.util.Arrays
import java.util.NoSuchElementException
import kotlin.jvm.internal.Ref

/**
 * Pairs a payload with a kind number, and run() switches on that kind. The payload's runtime type
 * must match its branch, or the cast throws ClassCastException. Any kind outside 0 to 11 treats
 * the payload as a ConnectionCallback.
 */
class BackgroundTask(val payload: Any, val kind: Int) : Runnable {

    /**
     * Builds the kind-11 task, which starts a token fetch for the given connection.
     */
    constructor(connection: RealtimeConnection, unusedFlag: Boolean, unusedOption: Boolean) : this(connection, 11)

    /**
     * Uploads events from the legacy file queue in batches of at most maxBatchSize and removes the
     * sent entries from the head of the file. An exception escaping a batch ends the whole flush
     * and is logged by the outer catch, and the finally block then closes the file.
     */
    private fun flushLegacyEvents() {
        val queue = payload as EventQueue
        val config = queue.config
        // A null networkStatus makes this comparison false, so the flush goes ahead when no status
        // object is configured.
        if (config.networkStatus?.checkNetworkState() == false) {
            config.logger.log("Network isn't connected.")
        } else {
            // Nothing to flush when no legacy storage location is set.
            val s = config.storagePrefix ?: return

            val storageDirectory = File(s)

            // The legacy queue lives at <storagePrefix>/<queueName>.tmp; if that file does not
            // exist, nothing happens.
            val legacyFile = File(storageDirectory, "${config.queueName}.tmp")
            if (FileUtils.existsSafely(config, legacyFile)) {
                var queueFile: FileQueue? = null

                try {
                    val builder = FileQueueBuilder(legacyFile)
                    builder.flag = true
                    val opened = builder.openRandomAccess()
                    queueFile = opened

                    // Each pass opens a fresh iterator at the head. This works because the finally
                    // block below removes the previous batch's entries from the head.
                    while (opened.elementCount != 0) {
                        val events = ArrayList<BrimeLioEvent>()
                        val iterator = FileQueueIterator(opened)
                        var eventsCount = 0

                        while (iterator.hasNext()) {
                            // Each entry is raw bytes holding one JSON event, read as UTF-8.
                            val serialized = iterator.next() as ByteArray
                            try {
                                ByteArrayInputStream(serialized).use { byteArrayStream ->
                                    val event: BrimeLioEvent? = config.serializer().gson
                                        .fromJson(
                                            BufferedReader(
                                                InputStreamReader(byteArrayStream, Charsets.UTF_8),
                                                8192,
                                            ),
                                            object : TypeToken<BrimeLioEvent?>() {}.type,
                                        )
                                    if (event != null) {
                                        events.add(event)
                                        eventsCount++
                                    } else {
                                        // An entry that parses to null goes to dropInvalidEvent
                                        // with no error, while a parse failure goes there with its
                                        // exception. Neither case is counted in eventsCount.
                                        queue.dropInvalidEvent(iterator, null)
                                    }
                                }
                            } catch (e: Throwable) {
                                queue.dropInvalidEvent(iterator, e)
                            }

                            // Stops reading once a full batch is collected. With maxBatchSize 100
                            // and 250 valid entries, and every send succeeding, the outer loop
                            // sends 100, then 100, then 50.
                            if (events.size >= config.maxBatchSize) {
                                break
                            }
                        }

                        // if no events, just skip that
                        if (events.isEmpty()) {
                            // An empty batch is not sent, and control returns to the elementCount
                            // check.
                            continue
                        }

                        // Sent batches are removed; on failure they are removed too, unless the
                        // failure looks like a network problem worth retrying.
                        var deleteEvents = true
                        // deleteEvents starts true, so a successful send also removes the batch.
                        try {
                            queue.api.batch(events)
                        } catch (e: BatchApiException) {
                            // A status code of 400 or more removes the batch; for example, 500
                            // deletes it and 302 keeps it. The rethrow then leaves the batch loop,
                            // so the remaining entries wait for a later flush.
                            deleteEvents = e.statusCode >= 400
                            throw e
                        } catch (e: IOException) {
                            val isNetworkError = e is SocketTimeoutException ||
                                e is UnknownHostException ||
                                e.message?.contentEquals("Canceled") == true ||
                                e is InterruptedIOException
                            // Timeouts, unknown hosts, interrupted I/O and a message exactly equal
                            // to "Canceled" count as network errors, and those batches stay in the
                            // file. Any other IOException deletes the batch.
                            deleteEvents = !isNetworkError
                            throw e
                        } finally {
                            if (deleteEvents) {
                                // Removes eventsCount entries from the head, one for each event
                                // that parsed into this batch.
                                for (j in 1..eventsCount) {
                                    try {
                                        opened.remove()
                                    } catch (e: NoSuchElementException) {
                                        // Fewer entries than expected: the file is inconsistent, so remove it.
                                        FileUtils.deleteSafely(config, legacyFile)
                                        break
                                    } catch (e2: Throwable) {
                                        // Other removal errors are only logged, and the loop goes
                                        // on with the remaining count.
                                        config.logger.log("Error deleting file: $e2.")
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    config.logger.log("Flushing legacy events failed: $e.")
                } finally {
                    try {
                        // Errors from close are ignored, so the flush outcome already logged
                        // stands.
                        queueFile?.close()
                    } catch (e3: Throwable) {
                    }
                }
            }
        }
    }

    /**
     * Dispatches on kind, and every branch runs on whichever thread calls run().
     */
    override fun run() {
        when (kind) {
            0 -> {
                val prefsQueue = payload as PrefsQueue
                // Holds the deque's monitor while serialising it, so code that synchronises on the
                // same deque cannot change it mid-write.
                synchronized(prefsQueue.items as ArrayDeque<*>) {
                    val editor = (prefsQueue.preferences as SharedPreferences).edit()
                    val key = prefsQueue.key as String
                    val builder = StringBuilder()
                    // Every entry is followed by the separator, including the last one.
                    @Suppress("UNCHECKED_CAST")
                    for (s in prefsQueue.items as ArrayDeque<String>) {
                        builder.append(s)
                        builder.append(prefsQueue.separator as String)
                    }
                    // For example, items "a" and "b" with separator ";" are stored as "a;b;".
                    // commit() writes the preferences synchronously.
                    editor.putString(key, builder.toString()).commit()
                }
            }
            1 -> {
                val request = payload as ServiceRequest
                request.intent.action
                // Completes the request's completion with a null result.
                request.completion.setResult(null)
            }
            2 -> (payload as PendingCallback).callback.invoke()
            3 -> (payload as com.huawei.hms.audioeditor.sdk.s.h).b()
            4 -> {
                // Blocks the current thread for 750 ms before the refresh.
                Thread.sleep(750L)
                (payload as SurveyConfig).refresh()
            }
            5 -> (payload as SurveyAction).invoke()
            6 -> qa.a(payload as qa)
            7 -> v8_2.a(payload as v8_2)
            // The remux reports its outcome only through the job's listener, never by throwing out
            // of run().
            8 -> remux(payload as VideoAudioMuxer)

            // This kind reads the payload as an EventQueue.
            9 -> flushLegacyEvents()
            10 -> {
                val runner = payload as WorkRunner
                val a2 = com.google.android.material.bottomsheet.a_2(runner, 25)
                (runner.executor as TaskExecutor).execute(a2)
            }
            11 -> {
                val connection = payload as RealtimeConnection
                val state = connection.connectionState
                // A token fetch may start only from Disconnected. The current state is passed
                // along for the assertion message.
                MathUtils.hardAssert(
                    state == ConnectionState.Disconnected,
                    "Not in disconnected state: %s",
                    state,
                )

                // Moves the connection to GettingToken and bumps tokenAttempt, so 0 becomes 1.
                // That value is captured in attempt for both listeners below.
                connection.connectionState = ConnectionState.GettingToken
                val attempt = 1L + connection.tokenAttempt
                connection.tokenAttempt = attempt

                // The auth token and the app-check token are requested independently, each with
                // its own CompletionSource whose task is read afterwards.
                val authSource = CompletionSource()
                val logger = connection.logger
                logger.logFormatted(null, "Trying to fetch auth token", *arrayOfNulls<Any>(0))
                val authCallback = FragmentRef(authSource, 28)
                val authProvider = connection.authTokenProvider
                val authRequest = GetTokenRequest(authProvider.d_2 as CallbackExecutor, authCallback, false)
                (authProvider.c as TokenSource).getToken(authRequest)

                val appCheckSource = CompletionSource()
                logger.log(null, "Trying to fetch app check token")
                val appCheckCallback = CompletionCallback(appCheckSource, 4)
                val appCheckProvider = connection.appCheckTokenProvider
                val appCheckRequest =
                    GetTokenRequest(appCheckProvider.d_2 as CallbackExecutor, appCheckCallback, false)
                (appCheckProvider.c as TokenSource).getToken(appCheckRequest)

                val authTask = authSource.task
                val appCheckTask = appCheckSource.task
                // The two tasks are combined here. Both listeners run on connection.executor and
                // receive the connection plus the attempt number captured above.
                val bothTokens = com.bumptech.glide.d.T(Arrays.asList<Task<*>>(authTask, appCheckTask))

                val executor = connection.executor
                bothTokens.addSuccessListener(executor, TokensReadyListener(connection, attempt, authTask, appCheckTask))
                bothTokens.addFailureListener(executor, TokenFailureListener(connection, attempt))
            }
            else -> (payload as ConnectionCallback).onSuccess()
        }
    }

    // Copies the video track and re-encodes the audio track to AAC into one MP4 file.
    private fun remux(job: VideoAudioMuxer) {
        // Two extractors read the separate video and audio inputs. The encoder and muxer sit in
        // Ref holders so that callbacks created inside the loops share the same slots as this
        // method.
        val videoExtractor = MediaExtractor()
        val audioExtractor = MediaExtractor()
        // Shared with the encoder callbacks.
        val encoder = Ref.ObjectRef<MediaCodec>()
        val muxer = Ref.ObjectRef<MediaMuxer>()
        var audioDecoder: MediaCodec? = null

        try {
            // ---- Video extractor -------------------------------------------------------------
            videoExtractor.setDataSource(job.videoPath)
            val videoTrackIndex = VideoAudioMuxer.findTrack(videoExtractor, "video/")
            check(videoTrackIndex >= 0) { "No video track in ${job.videoPath}" }
            videoExtractor.selectTrack(videoTrackIndex)
            val videoFormat = videoExtractor.getTrackFormat(videoTrackIndex)
            // When the duration is missing it defaults to 1, and otherwise it is clamped to at
            // least 1 µs. This matters because it divides the progress formula.
            val durationUs = if (videoFormat.containsKey(MediaFormat.KEY_DURATION)) {
                MathUtils.coerceAtLeastLong(videoFormat.getLong(MediaFormat.KEY_DURATION), 1L)
            } else {
                1L
            }

            // ---- Audio extractor + decoder + encoder -----------------------------------------
            audioExtractor.setDataSource(job.audioPath)
            val audioTrackIndex = VideoAudioMuxer.findTrack(audioExtractor, "audio/")
            check(audioTrackIndex >= 0) { "No audio track in ${job.audioPath}" }
            audioExtractor.selectTrack(audioTrackIndex)
            val audioFormat = audioExtractor.getTrackFormat(audioTrackIndex)
            val audioDurationUs = if (audioFormat.containsKey(MediaFormat.KEY_DURATION)) {
                MathUtils.coerceAtLeastLong(audioFormat.getLong(MediaFormat.KEY_DURATION), 1L)
            } else {
                1L
            }
            // The AAC output keeps the source sample rate and channel count.
            val sampleRate = audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
            val channelCount = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
            // A SpeedProcessor is created only for speeds above 1.0; at 1.0 or below the field is
            // set to null.
            job.speedProcessor = if (job.speed > 1.0f) {
                SpeedProcessor(sampleRate, channelCount)
            } else {
                null
            }

            val audioMime = audioFormat.getString(MediaFormat.KEY_MIME)!!
            // The decoder reads the source audio in its own format. It is kept in audioDecoder so
            // the cleanup code can stop and release it.
            val decoder = MediaCodec.createDecoderByType(audioMime).apply {
                configure(audioFormat, null, null, 0)
                start()
            }
            audioDecoder = decoder

            val aacFormat = MediaFormat.createAudioFormat(
                MediaFormat.MIMETYPE_AUDIO_AAC,
                sampleRate,
                channelCount,
            )
            // The output is AAC-LC at 128 000 bit/s.
            aacFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
            aacFormat.setInteger(MediaFormat.KEY_BIT_RATE, 128_000)
            encoder.element = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC).apply {
                configure(aacFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                start()
            }

            // ---- Muxer -----------------------------------------------------------------------
            val mp4Muxer = MediaMuxer(job.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            muxer.element = mp4Muxer
            mp4Muxer.setOrientationHint(VideoAudioMuxer.getRotation(job.videoPath))
            // The video track uses the extractor's own format, so video samples are copied without
            // re-encoding.
            val muxerVideoTrack = muxer.element.addTrack(videoFormat)

            val bufferInfo = MediaCodec.BufferInfo()
            val audioTrack = Ref.IntRef()
            audioTrack.element = -1
            // The encoder gets 45 s of wall time to report its output format.
            val formatDeadline = System.currentTimeMillis() + 45_000L
            var audioInputEos = false    // audio stream fully demuxed
            var audioOutputEos = false   // decoder output fully drained
            var encoderEosQueued = false // EOS already sent to the encoder (avoid re-queueing it)

            // ---- Wait for the encoder's output format ----------------------------------------
            // The audio track can only be added once the encoder reports its output format;
            // the muxer is started after that.
            while (audioTrack.element < 0) {
                // Cancellation is checked on every pass and leaves through the catch below.
                if (job.canceled) {
                    throw InterruptedException("canceled")
                }
                if (System.currentTimeMillis() >= formatDeadline) {
                    throw IllegalStateException("AAC encoder never reported an output format")
                }
                // Each pass feeds at most one compressed audio sample, waiting up to 10 ms for an
                // input buffer. An empty read queues an end-of-stream buffer instead.
                if (!audioInputEos) {
                    val inputIndex = decoder.dequeueInputBuffer(10_000L)
                    if (inputIndex >= 0) {
                        val inputBuffer = decoder.getInputBuffer(inputIndex)!!
                        val size = audioExtractor.readSampleData(inputBuffer, 0)
                        if (size < 0) {
                            decoder.queueInputBuffer(inputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            audioInputEos = true
                        } else {
                            decoder.queueInputBuffer(inputIndex, 0, size, audioExtractor.sampleTime, 0)
                            audioExtractor.advance()
                        }
                    }
                }
                if (!audioOutputEos) {
                    val outputIndex = decoder.dequeueOutputBuffer(bufferInfo, 10_000L)
                    if (outputIndex >= 0) {
                        val enc = encoder.element
                        val callback = RefCallback(encoder, 19)
                        // processDecoderOutput hands the decoded buffer on to the encoder. A true
                        // result sets encoderEosQueued, which makes the later end-of-stream step
                        // skip.
                        if (job.processDecoderOutput(decoder, enc, outputIndex, bufferInfo, callback)) {
                            encoderEosQueued = true
                        }
                        if ((bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) audioOutputEos = true
                    }
                }
                // Encoder output that arrives before the format change is released unwritten,
                // because the muxer has no audio track yet.
                val outIndex = encoder.element.dequeueOutputBuffer(bufferInfo, 10_000L)
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // Adding the audio track makes the index non-negative, which ends this loop.
                    audioTrack.element = muxer.element.addTrack(encoder.element.outputFormat)
                } else if (outIndex >= 0) {
                    encoder.element.releaseOutputBuffer(outIndex, false)
                }
            }

            // ---- One interleaved loop --------------------------------------------------------
            muxer.element.start()
            // A 4 MiB direct buffer holds one video sample at a time.
            val ch = ByteBuffer.allocateDirect(4 * 1024 * 1024)
            val stallTimeoutMs = 45_000L
            var lastProgressWall = System.currentTimeMillis()
            var progress = -1
            var videoEos = false       // video stream fully demuxed
            var decodedPtsUs = 0L      // time of the last video sample written
            var encoderEos = false     // encoder fully drained
            var audioDemuxPtsUs = 0L   // time of the last audio sample fed to the decoder
            while (!(videoEos && encoderEos)) {
                if (job.canceled) {
                    throw InterruptedException("canceled")
                }
                // ---- demux video straight into the muxer ----
                if (!videoEos) {
                    ch.clear()
                    val size = videoExtractor.readSampleData(ch, 0)
                    if (size < 0) {
                        // At the end of the video, its progress term is pinned to the full
                        // duration.
                        decodedPtsUs = durationUs
                        videoEos = true
                    } else {
                        val pts = videoExtractor.sampleTime
                        // Only the key-frame flag is carried over from the extractor's sample
                        // flags.
                        bufferInfo.set(0, size, pts, if ((videoExtractor.sampleFlags and MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0)
                        muxer.element.writeSampleData(muxerVideoTrack, ch, bufferInfo)
                        videoExtractor.advance()
                        // Negative timestamps count as 0 for progress.
                        decodedPtsUs = MathUtils.coerceAtLeastLong(pts, 0L)
                    }
                }
                val previousProgress = progress
                if (!encoderEos) {
                    // Block briefly only once the video side has nothing left to do.
                    val dt = if (videoEos) 10_000L else 0L
                    // ---- feed audio decoder ----
                    if (!audioInputEos) {
                        val inputIndex = decoder.dequeueInputBuffer(dt)
                        if (inputIndex >= 0) {
                            val inputBuffer = decoder.getInputBuffer(inputIndex)!!
                            val size = audioExtractor.readSampleData(inputBuffer, 0)
                            if (size < 0) {
                                decoder.queueInputBuffer(inputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                                // At the end of the audio, its progress term is pinned to the full
                                // audio duration.
                                audioDemuxPtsUs = audioDurationUs
                                audioInputEos = true
                            } else {
                                val pts = audioExtractor.sampleTime
                                decoder.queueInputBuffer(inputIndex, 0, size, pts, 0)
                                audioExtractor.advance()
                                audioDemuxPtsUs = MathUtils.coerceAtLeastLong(pts, 0L)
                            }
                        }
                    }
                    // ---- drain audio decoder -> encoder ----
                    if (!audioOutputEos) {
                        val outputIndex = decoder.dequeueOutputBuffer(bufferInfo, dt)
                        if (outputIndex >= 0) {
                            val enc = encoder.element
                            val reopen = DeferredAction(job, encoder, muxer, audioTrack)
                            // This is the same hand-off as in the format loop, but the callback is
                            // a DeferredAction built from the job and the shared encoder, muxer
                            // and track refs.
                            if (job.processDecoderOutput(decoder, enc, outputIndex, bufferInfo, reopen)) {
                                encoderEosQueued = true
                            }
                            if ((bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) audioOutputEos = true
                        }
                    } else if (!encoderEosQueued) {
                        // Queue EOS to the encoder once the decoder is drained, draining the
                        // encoder between attempts; give up after 100 tries.
                        val enc = encoder.element
                        // Each failed attempt waits up to 10 ms for an input buffer, then drains
                        // encoder output into the muxer to free space. One hundred attempts bound
                        // this to about a second of waiting, plus drain time.
                        var attempt = 0
                        while (attempt < 100) {
                            val eosIndex = enc.dequeueInputBuffer(10_000L)
                            if (eosIndex >= 0) {
                                enc.queueInputBuffer(eosIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                                encoderEosQueued = true
                                break
                            }
                            VideoAudioMuxer.drainEncoder(encoder.element, muxer.element!!, audioTrack.element)
                            attempt++
                        }
                    }
                    // ---- drain the encoder into the muxer ----
                    val outIndex = encoder.element.dequeueOutputBuffer(bufferInfo, dt)
                    if (outIndex >= 0) {
                        // Zero-size buffers, such as a bare end-of-stream marker, are released
                        // without being written.
                        if (bufferInfo.size > 0) {
                            val encodedBuffer = encoder.element.getOutputBuffer(outIndex)!!
                            // Setting position and limit confines the write to the valid bytes of
                            // the output buffer.
                            encodedBuffer.position(bufferInfo.offset)
                            encodedBuffer.limit(bufferInfo.offset + bufferInfo.size)
                            muxer.element.writeSampleData(audioTrack.element, encodedBuffer, bufferInfo)
                        }
                        val eosReached = (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0
                        encoder.element.releaseOutputBuffer(outIndex, false)
                        if (eosReached) {
                            encoderEos = true
                        }
                    }
                }

                // Percent from sample timestamps: video 60 %, audio 40 %, capped at 99.
                val weighted = (60 * decodedPtsUs / durationUs) + (40 * audioDemuxPtsUs / audioDurationUs)
                // Each term uses integer division. For example, video at 5 s of 10 s gives 30 and
                // audio at 2 s of 8 s gives 10, so 40 is reported. The cap at 99 reserves 100 for
                // after the muxer has stopped.
                progress = MathUtils.coerceInInt(weighted.toInt(), 0, 99)
                // Progress is sent on every iteration, even when it has not changed.
                job.listener.onProgress(progress)

                if (progress != previousProgress) {
                    lastProgressWall = System.currentTimeMillis()
                } else if (System.currentTimeMillis() - lastProgressWall >= stallTimeoutMs) {
                    error("remux stalled at $progress% (videoDone=$videoEos, decoderDone=$audioOutputEos, encoderEosQueued=$encoderEosQueued)")
                }
            }
        } catch (e: Throwable) {
            // Release everything and drop the partial output; release errors are ignored.
            runCatching { audioDecoder?.stop() }
            runCatching { audioDecoder?.release() }
            runCatching { encoder.element?.stop() }
            runCatching { encoder.element?.release() }
            runCatching { videoExtractor.release() }
            runCatching { audioExtractor.release() }
            runCatching { muxer.element?.release() }
            runCatching { File(job.outputPath).takeIf { it.exists() }?.delete() }
            // Cancellation arrives here as InterruptedException and is reported as a failure like
            // any other error. On this path the muxer is released without stop().
            job.listener.onFailure()
            return
        }

        // On the success path, the codecs and extractors are released before the muxer is stopped.
        runCatching { audioDecoder?.stop() }
        runCatching { audioDecoder?.release() }
        runCatching { encoder.element?.stop() }
        runCatching { encoder.element?.release() }
        runCatching { videoExtractor.release() }
        runCatching { audioExtractor.release() }
        // A failing stop() means the file was not finalised.
        val muxerStop = runCatching { muxer.element?.stop() }
        runCatching { muxer.element?.release() }
        if (muxerStop.exceptionOrNull() != null) {
            runCatching { File(job.outputPath).takeIf { it.exists() }?.delete() }
            job.listener.onFailure()
            return
        }

        // Progress 100 is sent only here, after a clean stop, and is followed by onComplete.
        job.listener.onProgress(100)
        job.listener.onComplete()
    }
}
