package app.adapter

import android.content.ContentResolver
import android.content.res.AssetManager
import android.content.res.Resources
import android.database.sqlite.SQLiteStatement
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.text.TextUtils
import android.util.Log
import android.view.View

import com.google.android.gms.internal.ads.zzamk
import com.google.android.gms.internal.ads.zzamp
import com.google.android.gms.internal.ads.zzcbl
import com.google.android.gms.internal.ads.zzchm
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.cyvitix.AddMusicApplication
import com.cyvitix.addmusictovideos.activities.audiotrim.AndroidCutterAudioTrimActivity
import com.cyvitix.addmusictovideos.activities.audiotrim.AudioTrimActivity
import com.cyvitix.addmusictovideos.activities.audiotrim.VideoToAudioExtractorActivity
import com.cyvitix.addmusictovideos.activities.slowmotion.SlowMotionActivity
import com.cyvitix.ui.BoostVolumeSeekBar

import ads.AdOverlayHost
import analytics.FeatureTracker
import app.annotations.AnnotationList
import app.callbacks.CallbackDispatcher
import app.exposure.AppComponent
import app.util.ConsentRequest
import app.util.EventInterceptor
import app.util.LogLevels
import app.util.LogSource
import app.util.NetworkClient
import app.util.ResponseCallback
import app.util.SettingState
import app.util.SettingStates
import config.ProviderArgs
import coroutines.DispatcherPool
import coroutines.Scopes
import descriptors.DeclarationOwner
import descriptors.FunctionCopyBuilder
import descriptors.FunctionDescriptor
import descriptors.ModifierSet
import descriptors.PackageFragmentLookup
import descriptors.PackageFragmentProvider
import descriptors.Visibility
import deserialization.ClassData
import deserialization.ClassDataFinder
import deserialized.DeserializedPackageFragment
import encoder.Encoder
import encoder.Options
import errors.ErrorFunction
import image.ByteReader
import image.StreamEndException
import inject.LazyProvider
import items.LifecycleAwareItemsProvider
import lifecycle.PendingResult
import loader.AssetFetcherFactory
import loader.LoaderRegistry
import loader.ModelCache
import loader.ModelLoader
import loader.ModelLoaderFactory
import loader.ResourceBackedLoader
import loader.UriFetcherFactory
import loader.UriLoader
import metrics.Counter
import names.ClassId
import names.Name
import parameters.TypeParameterSpec
import pool.ArrayPool
import scheduling.ScheduleCallback
import screens.FragmentCallback
import screens.ScreenFragment
import seekbar.VolumeChangeListener
import sessions.SessionEvent
import speed.SpeedSegment
import tasks.internal.SuccessListener
import tasks.internal.TaskQueue
import tasks.internal.TaskSource
import timing.SegmentSearch
import transport.Encoding
import transport.Event
import transport.Priority
import transport.TransportFactory
import transport.runtime.TransportFactoryImpl
import types.TypeRef

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.atomic.AtomicLong

/**
 * Multi-purpose callback whose behaviour is selected by [kind]; [target] holds the object it acts on.
 */
class TaggedAdapter(
    @JvmField var target: Any?,
    @JvmField val kind: Int
) : StateCallback,
    ToggleCallback,
    ResponseCallback,
    EventInterceptor,
    ClassDataFinder,
    ModelLoaderFactory,
    AssetFetcherFactory,
    Encoder,
    UriFetcherFactory,
    SuccessListener,
    zzchm,
    FunctionCopyBuilder,
    ByteReader,
    zzamk,
    OnRangeChangedListener,
    VolumeChangeListener,
    Counter,
    FragmentCallback {

    /**
     * Picks the target suited to each kind: an AtomicLong for counters, a cache of size 500 for
     * 12, a task queue for 17, and a set for 29. Kind 6 starts with no target. Any kind not listed
     * gets an AtomicLong.
     */
    constructor(kind: Int) : this(
        when (kind) {
            6 -> null
            12 -> ModelCache(500L)
            17 -> TaskQueue()
            29 -> HashSet<Any?>()
            else -> AtomicLong()
        },
        kind
    )

    /**
     * Kind 10 starts with a null target and only gets its AppComponent once the provider and the
     * background scope are built. The provider and the component share that one scope.
     */
    constructor(application: AddMusicApplication) : this(null, 10) {
        val scope = Scopes.scopeOf(DispatcherPool.background)
        val lifecycleAwareItemsProvider = LifecycleAwareItemsProvider(
            application, scope, ProviderArgs.primary, ProviderArgs.secondary, emptyArray<String>()
        )
        target = AppComponent(lifecycleAwareItemsProvider, scope)
    }

    private fun updateSelection(flag: Boolean) {
    }

    private fun updateProgress(flag: Boolean) {
    }

    private fun updateLoop(flag: Boolean) {
    }

    private fun updateMute(flag: Boolean) {
    }

    /**
     * Kinds 23 and 24 ignore handle visibility. Other kinds show the start or end label for the
     * chosen handle and move the progress marker back to the start.
     */
    override fun setHandleVisible(flag: Boolean) {
        when (kind) {
            23, 24 -> {
            }

            else -> {
                val videoToAudioExtractorActivity = target as VideoToAudioExtractorActivity
                if (flag) {
                    videoToAudioExtractorActivity.binding.startTimeText.visibility = View.VISIBLE
                } else {
                    videoToAudioExtractorActivity.binding.endTimeText.visibility = View.VISIBLE
                }
                videoToAudioExtractorActivity.binding.progressBar.visibility = View.INVISIBLE
                videoToAudioExtractorActivity.binding.progressBar.b(1)
                    .c(videoToAudioExtractorActivity.startPositionMs)
            }
        }
    }

    override fun withVisibility(visibility: Visibility): FunctionCopyBuilder = this

    override fun withDefaults(): FunctionCopyBuilder = this

    override fun onStartTrackingTouch(bar: BoostVolumeSeekBar) {}

    fun bindLong2(index: Int, value: Long) {
        (target as SQLiteStatement).bindLong(index, value)
    }

    fun bindString2(index: Int, value: String) {
        (target as SQLiteStatement).bindString(index, value)
    }

    /**
     * Sends the session as JSON on the "FIREBASE_APPQUALITY_SESSION" transport at default
     * priority. The factory is fetched lazily from target on every call.
     */
    fun logSession(session: SessionEvent) {
        val transportFactory = (target as LazyProvider).get() as TransportFactory
        val encoding = Encoding("json")
        val transformer = CallbackDispatcher(this, 7)
        (transportFactory as TransportFactoryImpl).getTransport(
            "FIREBASE_APPQUALITY_SESSION",
            encoding,
            transformer
        ).schedule(Event(session, Priority.DEFAULT, null), ScheduleCallback(6))
    }

    fun onPlaybackChanged(flag: Boolean) {
        val host = target as TimelineHost
        val timeline = host.timeline
        val item = host.selectedItem
        timeline.setItemPlaying(item, flag)
    }

    fun logEvent(
        kind: Int,
        event: String,
        params: List<*>,
        condition1: Boolean,
        condition2: Boolean
    ) {
        // The kind is first mapped through LogLevels before a channel is chosen. For levels 2 and
        // 3, condition1 takes priority over condition2. An unmapped level falls back to the
        // default channel.
        val logger = when (LogLevels.mapping[com.airbnb.lottie.v_2.c(kind)]) {
            1 -> (target as LogSource).channels().levelOne
            2 -> if (condition1) (target as LogSource).channels().levelTwoFlagged else if (!condition2) (target as LogSource).channels().levelTwoPlain else (target as LogSource).channels().levelTwo
            3 -> if (condition1) (target as LogSource).channels().levelThreeFlagged else if (!condition2) (target as LogSource).channels().levelThreePlain else (target as LogSource).channels().levelThree
            4 -> (target as LogSource).channels().levelFour
            else -> (target as LogSource).channels().levelDefault
        }
        // Up to three params are passed positionally. Any other count, including zero or more than
        // three, logs only the message and drops the params.
        when (params.size) {
            1 -> logger.logWith(params[0], event)
            2 -> logger.logWithTwo(event, params[0], params[1])
            3 -> logger.logWithThree(event, params[0], params[1], params[2])
            else -> logger.logMessage(event)
        }
    }

    /**
     * Kind 11 reads from assets through this adapter. Kind 13 resolves resource ids by delegating
     * to the registry's Uri to ParcelFileDescriptor loader. Any other kind loads from a Uri
     * through this adapter.
     */
    override fun buildLoader(arg: LoaderRegistry): ModelLoader {
        return when (kind) {
            11 -> {
                ResourceBackedLoader((target as AssetManager), this)
            }

            13 -> {
                val buildLoader = arg.build(
                    Uri::class.java,
                    ParcelFileDescriptor::class.java
                )
                ResourceBackedLoader((target as Resources), buildLoader)
            }

            else -> {
                UriLoader(this)
            }
        }
    }

    override fun onResponse(
        source: String?,
        code: Int,
        error: IOException?,
        body: ByteArray?,
        headers: MutableMap<Any?, Any?>?
    ) {
        (target as NetworkClient).handleResponse(source, code, error, body, headers)
    }

    override fun incrementCount() {
        (target as AtomicLong).getAndAdd(1L)
    }

    override fun withModifiers(modifiers: ModifierSet?): FunctionCopyBuilder = this

    /**
     * Every with* call returns this unchanged, so build always yields target cast to
     * ErrorFunction, whatever was requested.
     */
    override fun build(): FunctionDescriptor {
        return target as ErrorFunction
    }

    override fun withAnnotations(annotations: List<*>?): FunctionCopyBuilder = this

    override fun buildFetcherForUri(uri: Uri): com.bumptech.glide.load.data.e {
        return com.bumptech.glide.load.data.m_2(1, uri, (target as ContentResolver))
    }

    override fun withName(name: Name): FunctionCopyBuilder = this

    override fun withKind(index: Int): FunctionCopyBuilder {
        return this
    }

    /**
     * Kinds 23 and 24 ignore the event. Other kinds log which handle was chosen and reset the
     * progress marker to the start.
     */
    override fun onTrimHandleChanged(flag: Boolean) {
        when (kind) {
            23, 24 -> {
            }

            else -> {
                val isLeft = flag
                val str: String = "handle"
                val str2 = "trim"
                FeatureTracker.logExtractAudioEvent(
                    str2,
                    str,
                    if (isLeft) "left" else "right",
                    "selected"
                )
                val videoToAudioExtractorActivity = target as VideoToAudioExtractorActivity
                videoToAudioExtractorActivity.binding.progressBar.b(1)
                    .c(videoToAudioExtractorActivity.startPositionMs)
            }
        }
    }

    override fun withTypeParams(parameter: TypeParameterSpec?): FunctionCopyBuilder = this

    @Throws(IOException::class)
    override fun getUInt8(): Short {
        // read() returns 0..255 or -1, so -1 has to be checked before narrowing to Short, or end
        // of stream would come back as a value.
        val ret = (target as InputStream).read()
        if (ret == -1) throw StreamEndException()
        return ret.toShort()
    }

    @Throws(IOException::class)
    override fun getUInt16(): Int {
        // Big-endian: the first byte read is the high byte. Kotlin evaluates left to right, so the
        // first getUInt8 call supplies bits 8-15. Example: bytes 0x12 then 0x34 give 0x1234 =
        // 4660.
        return (getUInt8().toInt() shl 8) or getUInt8().toInt()
    }

    override fun withSuspend(): FunctionCopyBuilder = this

    companion object {
        @JvmStatic
        fun ofChar(str: String?): TaggedAdapter {
            // Only a string of exactly one character maps through SettingStates. Null, empty, or
            // longer input all give UNINITIALIZED.
            val value = if (!TextUtils.isEmpty(str) && str!!.length <= 1) {
                SettingStates.fromChar(str[0])
            } else {
                SettingState.UNINITIALIZED
            }
            return TaggedAdapter(value, 3)
        }
    }

    /**
     * Only an empty or null str is accepted. Any non-empty value throws before anything is logged.
     * Logging goes through the "auto" origin with the "_err" name and the current wall-clock time.
     */
    override fun logAppEvent(str: String?, str2: String?, bundle: Bundle?) {
        val empty = TextUtils.isEmpty(str)
        val request = target as ConsentRequest
        if (!empty) {
            throw IllegalStateException("Unexpected call on client side")
        }
        request.logEventInternal("auto", "_err", bundle, true, true, System.currentTimeMillis())
    }

    override fun withEmptyFlags(): FunctionCopyBuilder = this

    override fun onSuccess(obj: Any?) {
        ((target as PendingResult).source as TaskSource).task.complete()
    }

    override fun withDefaultValue(): FunctionCopyBuilder = this

    override fun withNullability(): FunctionCopyBuilder = this

    /**
     * Searches every fragment of the class's package and returns the first non-null ClassData from
     * a deserialized fragment. Other fragment types are skipped. It returns null when nothing
     * matches.
     */
    override fun findClassData(classId: ClassId): ClassData? {
        val list = PackageFragmentLookup.fragmentsOf(target as PackageFragmentProvider, classId.packageFqName())
        for (next in list) {
            if (next is DeserializedPackageFragment) {
                val finder = next.classDataFinder
                val data = finder.findClassData(classId)
                if (data != null) {
                    return data
                }
            }
        }
        return null
    }

    override fun withType(type: TypeRef): FunctionCopyBuilder = this

    override fun withOwner(owner: DeclarationOwner): FunctionCopyBuilder = this

    override fun onStopTrackingTouch(bar: BoostVolumeSeekBar) {}

    override fun withAdditionalAnnotations(additionalAnnotations: AnnotationList): FunctionCopyBuilder = this

    /**
     * Fills exactly length bytes unless the stream ends first, because one InputStream.read may
     * return fewer bytes than asked. It returns a short count at end of stream and throws
     * StreamEndException only when no byte was read at all.
     */
    @Throws(IOException::class)
    override fun read(buffer: ByteArray, length: Int): Int {
        var total = 0
        var read = 0
        while (total < length) {
            read = (target as InputStream).read(buffer, total, length - total)
            if (read == -1) {
                break
            }
            total += read
        }
        // A read of -1 after some bytes were stored is a short read, not an error; the caller sees
        // total < length. Example: with length 10 and 4 bytes left, this returns 4. A second call
        // then throws.
        if (total == 0 && read == -1) {
            throw StreamEndException()
        }
        return total
    }

    @Throws(IOException::class)
    override fun skip(count: Long): Long {
        if (count < 0) {
            return 0L
        }
        var remaining = count
        while (remaining > 0) {
            val skip = (target as InputStream).skip(remaining)
            // InputStream.skip may return 0 without the stream having ended. Reading one byte
            // tells end of stream apart from a stalled skip, so the loop cannot spin forever.
            if (skip <= 0) {
                // skip() made no progress; fall back to reading a single byte
                if ((target as InputStream).read() == -1) {
                    break
                }
                remaining--
            } else {
                remaining -= skip
            }
        }
        return count - remaining
    }

    override fun withNoFlags(): FunctionCopyBuilder = this

    override fun toString(): String {
        return when (kind) {
            28 -> "${super.toString()}{fragment=${target as ScreenFragment}}"
            else -> super.toString()
        }
    }

    /**
     * Progress is a percentage of normal speed, so 50 gives 0.5x and 200 gives 2.0x. With a
     * segment selected, the segment is found again by its midpoint time. Otherwise the segment
     * under the mapped playback position is used. An index outside segments leaves everything
     * unchanged.
     */
    override fun onProgressChanged(bar: BoostVolumeSeekBar, progress: Int, fromUser: Boolean) {
        val speed = progress / 100.0f
        val slowMotionActivity = target as SlowMotionActivity
        val selectedIndex = slowMotionActivity.selectedSegmentIndex
        if (selectedIndex >= 0) {
            val speedSegment = slowMotionActivity.editSession.segments.get(selectedIndex) as SpeedSegment
            // Example: a segment from 1000 to 3000 has midpoint 2000. The integer division rounds
            // down, for example (1000 + 3001) / 2 = 2000.
            val midTime = (speedSegment.end + speedSegment.start) / 2L
            val session = slowMotionActivity.editSession
            val index = SegmentSearch.indexOf(midTime, session.segments)
            if (index >= 0 && index < session.segments.size) {
                (session.segments.get(index) as SpeedSegment).speed = speed
            }
        } else {
            val session = slowMotionActivity.editSession
            val index = SegmentSearch.indexOf(
                session.mapPosition(slowMotionActivity.getCurrentPosition()),
                session.segments
            )
            if (index >= 0 && index < session.segments.size) {
                (session.segments.get(index) as SpeedSegment).speed = speed
            }
        }
    }

    override fun withEmptyArgs(): FunctionCopyBuilder = this

    /**
     * Copies data into file through a 64 KiB buffer borrowed from the pool. It returns true only
     * if every byte was written and the stream closed without error. An IOException yields false
     * instead of propagating.
     */
    override fun writeStream(data: Any?, file: File, options: Options): Boolean {
        val stream = data as InputStream
        val arrayPool = target as ArrayPool
        val buffer = arrayPool.get(ByteArray::class.java, 65536) as ByteArray
        var success = false
        var fileOutputStream: OutputStream? = null
        try {
            fileOutputStream = FileOutputStream(file)
            while (true) {
                val read: Int = stream.read(buffer)
                if (read == -1) {
                    break
                }
                fileOutputStream.write(buffer, 0, read)
            }
            // Closes inside the try so that a failure while flushing on close counts as a failed
            // write. The second close in finally covers the exception path, and its own errors are
            // ignored.
            fileOutputStream.close()
            success = true
        } catch (e: IOException) {
            Log.isLoggable("StreamEncoder", 3)
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close()
                } catch (e: IOException) {
                }
            }
            // The buffer goes back to the pool on every path, including failure, so pooled arrays
            // are not leaked.
            arrayPool.put(buffer)
        }
        return success
    }

    override fun buildAssetFetcher(assets: AssetManager, str: String): com.bumptech.glide.load.data.e {
        return com.bumptech.glide.load.data.j_2(assets, str, 1)
    }

    /**
     * Kinds 23 and 24 drive the two audio trim screens; any other kind drives the video extractor.
     * In every branch, playback is paused before seeking so the new start is not overrun.
     */
    override fun onRangeChanged(bar: RangeSeekBar, f: Float, f2: Float) {
        when (kind) {
            23 -> {
                val androidCutterAudioTrimActivity = target as AndroidCutterAudioTrimActivity
                androidCutterAudioTrimActivity.playbackController?.pause()
                androidCutterAudioTrimActivity.mediaPlayer?.pause()
                androidCutterAudioTrimActivity.isPlaying = false
                androidCutterAudioTrimActivity.showPlayIcon()
                // A selection of 2000 ms or less turns both fades off. On this screen that happens
                // whether or not the fades were on.
                if (androidCutterAudioTrimActivity.endPos - androidCutterAudioTrimActivity.startPos <= 2000) {
                    androidCutterAudioTrimActivity.fadeInEnabled = false
                    androidCutterAudioTrimActivity.fadeOutEnabled = false
                    androidCutterAudioTrimActivity.fadeInToggle!!.setBackground(androidCutterAudioTrimActivity.resources.getDrawable(2131231151))
                    androidCutterAudioTrimActivity.fadeOutToggle!!.setBackground(androidCutterAudioTrimActivity.resources.getDrawable(2131231151))
                }
                androidCutterAudioTrimActivity.playbackController?.seekTo(f.toInt())
                androidCutterAudioTrimActivity.mediaPlayer?.seekTo(f.toInt())
                // The seek above uses f even when startPos is unchanged, so the player always
                // lands on the handle position.
                if (androidCutterAudioTrimActivity.startPos.toFloat() != f) {
                    androidCutterAudioTrimActivity.startPos = f.toInt()
                }
                androidCutterAudioTrimActivity.startTimeText!!.text = androidCutterAudioTrimActivity.formatTime(androidCutterAudioTrimActivity.startPos)
                androidCutterAudioTrimActivity.endPos = f2.toInt()
                androidCutterAudioTrimActivity.endTimeText!!.text = androidCutterAudioTrimActivity.formatTime(androidCutterAudioTrimActivity.endPos)
                androidCutterAudioTrimActivity.durationText!!.text = androidCutterAudioTrimActivity.formatTime(androidCutterAudioTrimActivity.endPos - androidCutterAudioTrimActivity.startPos)
                // Progress is the start as a percentage of the full length. Example: start 15000
                // of 60000 gives 25.
                androidCutterAudioTrimActivity.waveformBar!!.setProgress(
                    (androidCutterAudioTrimActivity.startPos.toFloat() / androidCutterAudioTrimActivity.maxDurationMs.toFloat()) * 100f
                )
            }

            24 -> {
                val audioTrimActivity = target as AudioTrimActivity
                val engine = audioTrimActivity.trimEngine
                if (engine != null) {
                    engine.pause()
                    audioTrimActivity.positionHandler.removeCallbacks(audioTrimActivity.playbackTicker)
                }
                audioTrimActivity.mediaPlayer?.pause()
                audioTrimActivity.playing = false
                audioTrimActivity.setPlayImage()
                // Unlike kind 23, fades are reset here only when both were on.
                if (audioTrimActivity.endMs - audioTrimActivity.startMs <= 2000 && audioTrimActivity.fadeInEnabled && audioTrimActivity.fadeOutEnabled) {
                    audioTrimActivity.fadeInEnabled = false
                    audioTrimActivity.fadeOutEnabled = false
                    audioTrimActivity.fadeInButton.setBackground(audioTrimActivity.resources.getDrawable(2131231151))
                    audioTrimActivity.fadeOutButton.setBackground(audioTrimActivity.resources.getDrawable(2131231151))
                }
                audioTrimActivity.trimEngine?.seekTo(f.toInt())
                audioTrimActivity.mediaPlayer?.seekTo(f.toInt())
                if (audioTrimActivity.startMs.toFloat() != f) {
                    audioTrimActivity.startMs = f.toInt()
                }
                audioTrimActivity.startTimeLabel.text = audioTrimActivity.formatTime(audioTrimActivity.startMs)
                audioTrimActivity.currentTimeLabel.text = audioTrimActivity.formatTime(0)
                audioTrimActivity.endMs = f2.toInt()
                audioTrimActivity.endTimeLabel.text = audioTrimActivity.formatTime(audioTrimActivity.endMs)
                audioTrimActivity.durationLabel.text = audioTrimActivity.formatTime(audioTrimActivity.endMs - audioTrimActivity.startMs)
                audioTrimActivity.selectionLabel.text = audioTrimActivity.formatTime(audioTrimActivity.endMs - audioTrimActivity.startMs)
                audioTrimActivity.waveformSeekBar.setProgress(
                    (audioTrimActivity.startMs.toFloat() / audioTrimActivity.duration.toFloat()) * 100f
                )
            }

            else -> {
                val videoToAudioExtractorActivity = target as VideoToAudioExtractorActivity
                videoToAudioExtractorActivity.mediaPlayer?.pause()
                if (!videoToAudioExtractorActivity.isLongEnough() && videoToAudioExtractorActivity.fadeInOn && videoToAudioExtractorActivity.fadeOutOn) {
                    videoToAudioExtractorActivity.fadeInOn = false
                    videoToAudioExtractorActivity.fadeOutOn = false
                    videoToAudioExtractorActivity.binding.fadeInButton.background = videoToAudioExtractorActivity.resources.getDrawable(2131231151)
                    videoToAudioExtractorActivity.binding.fadeOutButton.background = videoToAudioExtractorActivity.resources.getDrawable(2131231151)
                    FeatureTracker.logExtractAudioEvent("fade", "auto_reset", "both", "cancelled")
                }
                // If durationMs is an integer, this division truncates. A container narrower than
                // the duration gives 0.
                val widthPerUnit = videoToAudioExtractorActivity.binding.timelineContainer.width / videoToAudioExtractorActivity.durationMs
                // Each handle is updated only when it actually moved, so dragging one handle does
                // not re-seek to the other one.
                if (videoToAudioExtractorActivity.startPositionMs != f.toInt()) {
                    videoToAudioExtractorActivity.startPositionMs = f.toInt()
                    videoToAudioExtractorActivity.binding.progressBar.b(1).c(videoToAudioExtractorActivity.startPositionMs)
                    videoToAudioExtractorActivity.binding.progressBar.b(0).c(videoToAudioExtractorActivity.startPositionMs)
                    videoToAudioExtractorActivity.pausePlayback()
                    val progressLeft = bar.getTouchDownX()
                    videoToAudioExtractorActivity.lastPosition = videoToAudioExtractorActivity.startPositionMs
                    val position = videoToAudioExtractorActivity.lastPosition
                    videoToAudioExtractorActivity.binding.startTimeText.text = VideoToAudioExtractorActivity.formatTime(position)
                    videoToAudioExtractorActivity.updateTimeLabels()
                    videoToAudioExtractorActivity.binding.videoView.seekTo(videoToAudioExtractorActivity.startPositionMs)
                    val currentPosition = videoToAudioExtractorActivity.binding.videoView.currentPosition
                    videoToAudioExtractorActivity.needsSeek = true
                }
                if (videoToAudioExtractorActivity.endPositionMs != f2.toInt()) {
                    val progressWidth = bar.getProgressWidth()
                    val progressRight = bar.getTouchDownX()
                    videoToAudioExtractorActivity.endPositionMs = f2.toInt()
                    videoToAudioExtractorActivity.binding.rangeBar.b(0).c(videoToAudioExtractorActivity.endPositionMs)
                    videoToAudioExtractorActivity.pausePlayback()
                    videoToAudioExtractorActivity.binding.progressBar.b(1).c(videoToAudioExtractorActivity.startPositionMs)
                    videoToAudioExtractorActivity.binding.endTimeText.text = VideoToAudioExtractorActivity.formatTime(videoToAudioExtractorActivity.endPositionMs)
                    videoToAudioExtractorActivity.updateTimeLabels()
                    videoToAudioExtractorActivity.binding.videoView.seekTo(videoToAudioExtractorActivity.endPositionMs)
                    videoToAudioExtractorActivity.needsSeek = true
                }
                videoToAudioExtractorActivity.binding.currentTimeText.text = VideoToAudioExtractorActivity.formatTime(0)
            }
        }
    }

    override fun zza(applicationVerifyRequest: zzamp) {
        (target as zzcbl).zzd(applicationVerifyRequest)
    }

    override fun zza(flag: Boolean, value: Int, first: String?, second: String?) {
        (target as AdOverlayHost).webView?.zzX()
    }
}
