package app.adapters

import adbanner.BannerAdFactory
import adevents.AdDismissListener
import adresult.AdFuture
import ads.proxy.AdsConfig
import adstats.AdLoadTracker
import analytics.EventDispatcher
import analytics.EventParameter
import analytics.FeatureTracker
import analytics.PickerEventTracker
import android.app.Service
import android.content.ContentResolver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaCodec
import android.media.MediaExtractor
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.TextView
import api.Call
import api.CallAdapter
import api.CallFuture
import api.Callback
import api.Invocation
import api.Response
import api.ServiceCall
import apierror.HttpException
import app.adapter.EventTask
import app.builtins.ClassMapper
import app.exposure.AppComponent
import app.exposure.AudioEditFragment
import app.exposure.TrimRangeController
import app.exposure.TrimRunnable
import app.util.ConsentLogger
import app.util.ConsentManager
import app.util.NetworkCallback
import app.util.NetworkClient
import com.google.android.gms.internal.ads.zzbci
import com.google.android.gms.internal.ads.zzcbg
import com.google.android.gms.internal.ads.zzfnt
import com.google.android.gms.internal.ads.zzfrc
import com.google.android.gms.internal.ads.zzfrd
import com.google.android.gms.internal.ads.zzfyz
import com.jaygoo.widget.RangeSeekBar
import com.cyvitix.addmusictovideos.activities.audiotrim.AndroidCutterAudioTrimActivity
import com.cyvitix.addmusictovideos.activities.audiotrim.AudioTrimActivity
import com.cyvitix.addmusictovideos.activities.audiotrim.VideoToAudioExtractorActivity
import com.cyvitix.addmusictovideos.activities.audiotrim.VideoToAudioInternalExtractorActivity
import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity
import com.cyvitix.audiopicker.utils.ModuleCommunicator
import com.cyvitix.ui.BoostVolumeSeekBar
import coroutine.AwaitContinuation
import datasource.DataSource
import descriptor.ClassDescriptor
import descriptor.DescriptorVisitor
import descriptor.FunctionDescriptor
import descriptorimpl.AccessorDescriptor
import descriptorimpl.ClassLiteralDescriptor
import descriptorimpl.ConstantDescriptor
import descriptorimpl.EmptyDescriptor
import descriptorimpl.EnumDescriptor
import descriptorimpl.FunctionDescriptorImpl
import descriptorimpl.FunctionTypeDescriptor
import descriptorimpl.ParameterDescriptor
import descriptorimpl.PropertyDescriptor
import descriptorimpl.TypeAliasDescriptor
import descriptorimpl.TypeLiteralDescriptor
import descriptorimpl.VarargDescriptor
import app.picker.VideoPickListener
import graph.Neighbors
import io.apptik.widget.MultiSlider
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.StringWriter
import java.lang.ref.WeakReference
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.Objects
import java.util.concurrent.locks.Lock
import json.JsonEncoder
import json.JsonEncoderContext
import kgs.com.videoreel.view.ClippableLinearLayout
import loader.CachingLoader
import loader.FetcherFactory
import loader.Loader
import loader.LoaderCache
import loader.LoaderFactory
import loader.LoaderRegistry
import loader.ResourceLoader
import loader.UriLoader
import locking.LockHandle
import mediainfo.AudioInfoProvider
import metadata.reflect.DeclarationContainer
import metadata.reflect.FunctionRef
import metadata.reflect.MutablePropertyRef0
import metadata.reflect.MutablePropertyRef1
import metadata.reflect.MutablePropertyRef2
import metadata.reflect.PropertyRef0
import metadata.reflect.PropertyRef1
import metadata.reflect.PropertyRef2
import metadata.reflect.ReflectionError
import org.json.JSONObject
import overlay.OverlayController
import rangebar.RangeChangeListener
import rangetouch.RangeTouchListener
import app.video.editor.AppState
import state.MediaClip
import transition.DefaultTransition
import transition.NoTransition
import transition.Transition
import transition.TransitionFactory
import volume.VolumeSeekListener
import ui.dialog.Actions

/**
 * Shared delegate whose behaviour is selected by [kind]; [target] holds the object it works on.
 */
class DelegateHolder(ref: Any?, val kind: Int) : NetworkCallback,
    Neighbors,
    LoaderFactory,
    FetcherFactory,
    zzfnt,
    zzfrd,
    AdDismissListener,
    VideoPickListener,
    RangeChangeListener,
    Actions,
    DescriptorVisitor,
    zzfyz,
    LockHandle,
    VolumeSeekListener,
    RangeTouchListener,
    CallAdapter,
    Callback,
    TransitionFactory {

    /**
     * Holds the object this delegate acts on; each method casts it to the type its kind expects,
     * so calling a method that does not match the kind fails with a ClassCastException.
     */
    var target: Any? = ref

    /**
     * The flag is ignored and the target starts as null, which lets buildTransition create its
     * transition on first use.
     */
    constructor(kind: Int, flag: Boolean) : this(null, kind)

    /**
     * Kind 19 marks a reflection delegate whose target is the declaration container used by the
     * property and function reference builders.
     */
    constructor(container: DeclarationContainer) : this(container, 19)

    /**
     * Kind 7 starts with a LoaderCache so that build() can wrap it in a CachingLoader; every other
     * kind starts with an empty HashSet.
     */
    constructor(kind: Int) : this(
        when (kind) {
            7 -> LoaderCache(7)
            else -> HashSet<Any>()
        },
        kind,
    )

    /**
     * Kind 6 wraps a lock so that lock() and unlock() forward to it.
     */
    constructor(lock: Lock) : this(lock, 6)

    private fun noOp() {}

    override fun onTrimStateChanged(active: Boolean) {
        val controller = target as TrimRangeController
        val callback = controller.callback
        val activity = callback.activity
        // While the player is not ready, playback is paused and a retry is posted after 50 ms; the
        // playhead is hidden either way.
        if (!activity.playerReady) {
            activity.resumeAfterSeek = false
            activity.cancelProgressUpdates()
            activity.videoEngine?.pause()
            activity.playbackController?.pause()
            activity.handler.postDelayed(TrimRunnable(callback, 1), 50L)
        }
        (controller.binding.playheadSlider as MultiSlider).visibility = 4
        (controller.binding.playheadSlider as MultiSlider).getThumb(1).setValue(controller.startSec)
    }

    override fun createPropertyHandler(
        descriptor: PropertyDescriptor,
        data: Any,
    ): Any {
        // Counts the receivers the property takes, dispatch plus extension, from 0 to 2; the count
        // picks the reference arity, so a property with both receivers gets a two-receiver
        // reference.
        val receiverCount = (if (descriptor.dispatchReceiver != null) 1 else 0) +
            (if (descriptor.extensionReceiver != null) 1 else 0)
        // Mutable properties get writable reference types and read-only ones get read-only types,
        // each chosen by the same receiver count.
        return if (descriptor.isVar) {
            when (receiverCount) {
                0 -> MutablePropertyRef0((target as DeclarationContainer), descriptor)
                1 -> MutablePropertyRef1((target as DeclarationContainer), descriptor)
                2 -> MutablePropertyRef2((target as DeclarationContainer), descriptor)
                else -> throw ReflectionError("Unsupported property: $descriptor")
            }
        } else {
            when (receiverCount) {
                0 -> PropertyRef0((target as DeclarationContainer), descriptor)
                1 -> PropertyRef1((target as DeclarationContainer), descriptor)
                2 -> PropertyRef2((target as DeclarationContainer), descriptor)
                else -> throw ReflectionError("Unsupported property: $descriptor")
            }
        }
    }

    override fun createPropertyReference(
        descriptor: FunctionDescriptor,
        data: Any,
    ): Any = FunctionRef((target as DeclarationContainer), descriptor)

    override fun onVolumeSeekStart(seekBar: BoostVolumeSeekBar) {
    }

    override fun visitEmpty(
        empty: EmptyDescriptor,
        data: Any,
    ): Any? = null

    /**
     * Hands the stream over exactly once: the target is cleared, so a second call returns null and
     * this holder no longer keeps the stream.
     */
    fun takeStream(): InputStream? {
        val stream = target as InputStream?
        target = null
        return stream
    }

    /**
     * The target must be a WeakReference to a Context; getDir creates the private directory if it
     * is missing. The input stream is never closed here.
     */
    fun loadBitmap(
        bitmapName: String,
        dir: String,
    ): Bitmap? {
        val path = ContextWrapper((target as WeakReference<Context>).get()).getDir(dir, Context.MODE_PRIVATE)
        val file = File(path, bitmapName)
        return BitmapFactory.decodeStream(FileInputStream(file))
    }

    fun readFilterFile(fileName: String): String {
        val path = ContextWrapper((target as WeakReference<Context>).get()).getDir("filters", Context.MODE_PRIVATE)
        val file = File(path, fileName)
        // Each line is stored with a trailing newline, so a file that ends without one still comes
        // back ending in "\n".
        val br = BufferedReader(FileReader(file))
        val sb = StringBuilder()
        var line: String?
        while (br.readLine().also { line = it } != null) {
            sb.append(line)
            sb.append("\n")
        }
        val result = sb.toString()
        br.close()
        return result
    }

    /**
     * Lines are joined with no separator, which is fine for JSON because newlines only appear as
     * whitespace. A name that is not found gives resource id 0, and openRawResource then throws.
     */
    fun loadRawJson(name: String): JSONObject {
        val ctx = target as WeakReference<Context>
        val resId = ctx.get()!!.resources.getIdentifier(name, "raw", ctx.get()?.packageName)
        val inputStream = ctx.get()!!.resources.openRawResource(resId)
        val br = BufferedReader(InputStreamReader(inputStream, "UTF-8"))
        val sb = StringBuilder()
        var line: String?
        while (br.readLine().also { line = it } != null) {
            sb.append(line)
        }
        val result = sb.toString()
        // Closing the underlying stream is enough here; the reader wraps it and holds no other
        // resource.
        inputStream.close()
        return JSONObject(result)
    }

    fun createPlayer(): ConsentLogger {
        // Throws if the consent manager has not been initialized, so callers get a ready logger or
        // an exception.
        val logger = ConsentManager.obtain(target as Service, null, null).logger
        ConsentManager.checkInitialized(logger)
        return logger
    }

    override fun build(registry: LoaderRegistry): Loader {
        // Kind 7 reuses the LoaderCache made by the constructor; kind 8 needs Resources as its
        // target and delegates Uri loading to the registry.
        return when (kind) {
            7 -> CachingLoader(target as LoaderCache, 1)
            8 -> {
                val uriLoader = registry.build(Uri::class.java, InputStream::class.java)
                ResourceLoader(target as Resources, uriLoader)
            }
            else -> UriLoader(this)
        }
    }

    override fun buildTransition(source: DataSource): Transition {
        val transition: Transition
        // Images served from the memory cache are shown without animation; every other source
        // shares one DefaultTransition.
        if (source == DataSource.MEMORY_CACHE) {
            transition = NoTransition.instance
        } else {
            // Created lazily and reused for every other source
            if (target == null) {
                target = DefaultTransition()
            }
            transition = target as DefaultTransition
        }
        return transition
    }

    override fun onCancel() {
        // Kind 13 logs nothing on discard; every other kind records that the user stayed on the
        // screen.
        when (kind) {
            13 -> Unit
            else -> FeatureTracker.logScreenEvent("screen", "discard", "stay", "selected")
        }
    }

    override fun onConfirm() {
        when (kind) {
            // Kind 13 leaves the audio cutter: it logs the home event, clears the shared audio and
            // timeline state, then releases the activity's resources before finishing it.
            13 -> {
                val list = ArrayList<EventParameter>()
                list.add(EventParameter("source", "cut_audio"))
                val map = list.associate { it.parameterName to it.value as Any }
                EventDispatcher.notifyEventProperties("home_pressed", map)
                val audioInfo = AppState.instance
                audioInfo.clearTracks()
                audioInfo.removeAllClips()
                audioInfo.clearCaches()
                val activity = target as AndroidCutterAudioTrimActivity
                activity.releaseResources()
                activity.finish()
            }
            else -> {
                FeatureTracker.logScreenEvent("screen", "discard", "confirm", "cancelled")
                val list = ArrayList<EventParameter>()
                val extractActivity = target as VideoToAudioExtractorActivity
                // Mode 0 means the extract-audio flow; any other mode is reported as cut_video.
                if (extractActivity.mode == 0) {
                    list.add(EventParameter("source", "extract_audio"))
                } else {
                    list.add(EventParameter("source", "cut_video"))
                }
                val map = list.associate { it.parameterName to it.value as Any }
                EventDispatcher.notifyEventProperties("home_pressed", map)
                val audioInfo = AppState.shared
                audioInfo.clearAudioTracks()
                audioInfo.selectedMedia.clear()
                audioInfo.resetTimeline()
                // The audio effect is released before the player because it is tied to that
                // player's session. Both references are nulled so that later callbacks find
                // nothing to release.
                if (extractActivity.mediaPlayer != null) {
                    extractActivity.releaseAudioEffect()
                    extractActivity.mediaPlayer.release()
                    extractActivity.mediaPlayer = null
                }
                extractActivity.reelController?.release()
                extractActivity.reelController = null
                extractActivity.finish()
            }
        }
    }

    override fun awaitResponse(call: ServiceCall): Any {
        // The future goes back to the caller at once and is completed later by the enqueued
        // callback.
        val cancellable = CallFuture(call)
        call.enqueue(AppComponent(cancellable, 2))
        return cancellable
    }

    override fun onDownloadFailed(
        url: String,
        requestId: Int,
        error: IOException?,
        responseBody: ByteArray?,
        headers: Map<*, *>?,
    ) {
        (target as NetworkClient).handleResult(url, requestId, error, responseBody, headers)
    }

    override fun visitConstant(
        constant: ConstantDescriptor,
        data: Any,
    ): Any? = null

    override fun visitTypeLiteral(
        typeLiteral: TypeLiteralDescriptor,
        data: Any,
    ): Any? = createPropertyReference(typeLiteral, data)

    override fun getRawType(): Type? {
        val type = target as Type?
        return type
    }

    /**
     * Maps each direct supertype's original class descriptor through the mapper and falls back to
     * the unmapped class when there is no mapping. Supertypes whose classifier is not a class,
     * such as type parameters, are dropped.
     */
    override fun computeSupertypes(classifier: Any?): Iterable<*> {
        val classDescriptor = classifier as ClassDescriptor
        val mapper = target as ClassMapper
        val superTypes = classDescriptor.typeConstructor().supertypes()
        val result = ArrayList<Any?>()
        for (superType in superTypes) {
            val superClassifier = superType.typeConstructor().declarationDescriptor()?.original()
            val superClass = superClassifier as? ClassDescriptor
            val mapped = superClass?.let { mapper.mapClass(it) } ?: superClass
            if (mapped != null) {
                result.add(mapped)
            }
        }
        return result
    }

    override fun createDataFetcher(uri: Uri): com.bumptech.glide.load.data.e =
        com.bumptech.glide.load.data.a_2(target as ContentResolver, uri, 0)

    fun saveBitmap(
        bitmap: Bitmap,
        fileName: String,
        dir: String,
    ): Boolean {
        val path = ContextWrapper((target as WeakReference<Context>).get()).getDir(dir, Context.MODE_PRIVATE)
        val file = File(path, fileName)
        // On any failure the partly written file is deleted, so a half-written PNG is never left
        // behind. The PNG quality argument is ignored because PNG is lossless.
        var fos: FileOutputStream? = null
        return try {
            fos = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
            fos.close()
            true
        } catch (e: Exception) {
            if (file.exists()) file.delete()
            false
        }
    }

    override fun visitTypeAlias(
        typeAlias: TypeAliasDescriptor,
        data: Any,
    ): Any? = null

    override fun lock() {
        (target as Lock).lock()
    }

    fun serializeToString(obj: Any?): String {
        val writer = StringWriter()
        // IO errors are swallowed, so the caller gets whatever was written before the failure,
        // possibly an empty string.
        try {
            val encoder = target as JsonEncoder
            val context = JsonEncoderContext(
                writer,
                encoder.objectEncoders,
                encoder.valueEncoders,
                encoder.fallbackEncoder,
                encoder.ignoreNullValues,
            )
            context.add(obj)
            context.close()
            context.writer.flush()
        } catch (ignored: IOException) {
        }
        return writer.toString()
    }

    override fun visitFunctionType(
        type: FunctionTypeDescriptor,
        data: Any,
    ): Any? = null

    override fun onPlayStateChanged(playing: Boolean) {
        val controller = target as TrimRangeController
        val callback = controller.callback
        val activity = callback.activity
        val engine = activity.videoEngine
        // If the engine is ready, record the trim boundary for the new state: the start when
        // playing, the end when paused. Otherwise block touches (flag 16 is FLAG_NOT_TOUCHABLE),
        // show the loader and try again after a second.
        if (engine != null && !engine.isBusy()) {
            val history = activity.seekHistory
            if (playing) {
                history.add(activity.trimStart.toLong())
            } else {
                history.add(activity.trimEnd.toLong())
            }
        } else {
            activity.window.addFlags(16)
            Objects.toString(activity.videoEngine)
            activity.binding.playButton.visibility = 4
            activity.binding.loadingView.visibility = 0
            Handler(Looper.getMainLooper()).postDelayed(TrimRunnable(callback, 0), 1000L)
        }
        (controller.binding.playheadSlider as MultiSlider).getThumb(1).setValue(controller.startSec)
    }

    override fun onAdDismissed(unlocked: Boolean) {
        // The reward flag is only set, never cleared, here; the trim settings are saved whether or
        // not the ad unlocked anything.
        if (unlocked) AppState.shared.rewardGranted = true
        val c = target as AudioTrimActivity
        c.unlockPending = false
        c.saveTrimSettings()
    }

    override fun onFailure(
        call: Call,
        t: Throwable,
    ) {
        (target as AwaitContinuation).resumeWith(Result.failure(t))
    }

    override fun onResponse(
        call: Call,
        response: Response,
    ) {
        val cont = target as AwaitContinuation
        // Only a successful status with a body resumes normally. A null body throws an error
        // naming the interface method found in the request's Invocation tag, and a non-2xx status
        // fails with HttpException.
        if (response.raw.isSuccessful) {
            val body = response.body
            if (body == null) {
                val invocation = call.request().tag(Invocation::class.java)
                val method = invocation!!.method
                val exception = KotlinNullPointerException(
                    "Response from " + method.declaringClass.name + '.' + method.name + " was null but response body type was declared as non-null",
                )
                cont.resumeWith(Result.failure(exception))
            } else {
                cont.resumeWith(Result.success(body))
            }
        } else {
            cont.resumeWith(Result.failure(HttpException(response)))
        }
    }

    override fun visitClassLiteral(
        classLiteral: ClassLiteralDescriptor,
        data: Any,
    ): Any? = null

    override fun onVolumeChanged(seekBar: BoostVolumeSeekBar) {
        val fragment = target as AudioEditFragment
        val progress = fragment.progress
        // Progress values from 113 upward fall into buckets of 25 that report their midpoint
        // label; for example, 140 through 162 logs "150" and 188 or more logs "200".
        val result = if (progress < 113) {
            FeatureTracker.opacityBucket(progress)
        } else if (progress < 138) {
            "125"
        } else if (progress < 163) {
            "150"
        } else if (progress < 188) {
            "175"
        } else {
            "200"
        }
        FeatureTracker.logEvent("edit", "volume", result, "saved")
    }

    override fun visitFunction(
        function: FunctionDescriptorImpl,
        data: Any,
    ): Any? = createPropertyReference(function, data)

    override fun visitProperty(
        accessor: AccessorDescriptor,
        data: Any,
    ): Any? = createPropertyReference(accessor, data)

    override fun routeSelectedVideo(entryUri: String) {
        val activity = target as VideoPlayerActivity

        // A NullPointerException from prepare means the entry has no readable metadata. Every
        // failure path below logs a reason, shows a toast and returns before any shared state is
        // added, unless noted otherwise.
        val sourceInfo = try {
            AudioInfoProvider.instance.prepare(activity, entryUri)
        } catch (ex: NullPointerException) {
            PickerEventTracker.logPickerEvent("editor", "no_metadata", "failed", null, null)
            FeatureTracker.logExtractFailure("unsupported")
            activity.showErrorToast()
            return
        }

        val clipStats = AudioInfoProvider.instance.getInfo(entryUri)
        if (!clipStats.hasAudio) {
            PickerEventTracker.logPickerEvent("editor", "no_audio", "failed", null, null)
            FeatureTracker.logExtractFailure("no_audio")
            activity.pickerOpen = true
            ModuleCommunicator.activity.onBackPressed()
            activity.showErrorToast()
            return
        }

        AudioInfoProvider.instance.register(activity, entryUri)

        val audioInfo = AppState.shared

        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(audioInfo.videoPath)
        } catch (e: Exception) {
            e.printStackTrace()
            PickerEventTracker.logPickerEvent("editor", "no_codec", "failed", null, null)
            FeatureTracker.logExtractFailure("unsupported")
            activity.showErrorToast()
            return
        }

        // Uses the first track whose MIME type starts with "video/"; if there is none the index
        // stays at -1 and the open is refused.
        var trackIndex = -1
        val trackCount = extractor.trackCount
        for (i in 0..<trackCount) {
            if (extractor.getTrackFormat(i).getString("mime")!!.startsWith("video/")) {
                trackIndex = i
                break
            }
        }

        if (trackIndex < 0) {
            PickerEventTracker.logPickerEvent("editor", "no_codec", "failed", null, null)
            FeatureTracker.logExtractFailure("unsupported")
            activity.showErrorToast()
            return
        }

        try {
            extractor.selectTrack(trackIndex)
        } catch (e: IllegalArgumentException) {
            PickerEventTracker.logPickerEvent("editor", "no_codec", "failed", null, null)
            FeatureTracker.logExtractFailure("unsupported")
            activity.showErrorToast()
            return
        }

        val mime = extractor.getTrackFormat(trackIndex).getString("mime")
        try {
            // The decoder is created only to check that the device can decode this MIME type; it
            // is not used afterwards.
            val decoder = MediaCodec.createDecoderByType(mime!!)
        } catch (e: Exception) {
            e.printStackTrace()
            PickerEventTracker.logPickerEvent("editor", "no_codec", "failed", null, null)
            FeatureTracker.logExtractFailure("unsupported")
            activity.showErrorToast()
            return
        }

        val uri = Uri.parse(entryUri)
        uri.query
        uri.query
        val pathInfo = AudioInfoProvider.instance.getInfo(uri.path)

        var mediaClip: MediaClip? = null
        val clipDuration: Long
        // A clip is added to the timeline only when its duration is known and positive, and it
        // always starts at position 0.
        if (pathInfo != null && pathInfo.duration > 0) {
            clipDuration = pathInfo.duration
            mediaClip = MediaClip()
            mediaClip.uri = uri
            val timelineStart = 0
            mediaClip.start = timelineStart.toLong()
            mediaClip.duration = clipDuration
            audioInfo.clips.add(mediaClip)
        }

        if (mediaClip == null) {
            PickerEventTracker.logPickerEvent("editor", "no_timeline", "failed", null, null)
            FeatureTracker.logExtractFailure("unsupported")
            activity.showErrorToast()
            return
        }

        if (!clipStats.hasAudio) {
            PickerEventTracker.logPickerEvent("editor", "no_audio", "failed", null, null)
            FeatureTracker.logExtractFailure("no_audio")
            activity.pickerOpen = true
            AppState.shared.resetSession()
            ModuleCommunicator.activity.onBackPressed()
            activity.showErrorToast()
            return
        }

        val audioMedia = audioInfo.addAudio(activity.hostContext, Uri.parse(entryUri), 0L, "video_audio", false)
        // If adding the audio fails, the clip added above is rolled back and the session is reset
        // so the shared state is not left with a video that has no audio.
        if (audioMedia == null) {
            PickerEventTracker.logPickerEvent("editor", "no_audio", "failed", null, null)
            FeatureTracker.logExtractFailure("unsupported")
            val appState = AppState.shared
            appState.rollbackClips()
            activity.pickerOpen = true
            appState.resetSession()
            ModuleCommunicator.activity.onBackPressed()
            activity.showErrorToast()
            return
        }

        FeatureTracker.logEvent("add_music", "source", "extract", "selected")
        activity.pickerOpen = true
        ModuleCommunicator.activity.onBackPressed()

        com.bumptech.glide.c_2.a_4 = activity
        val intent = Intent(activity, VideoToAudioInternalExtractorActivity::class.java)
        intent.putExtra("path", entryUri)
        activity.startActivity(intent)
    }

    override fun onVolumeProgress(
        seekBar: BoostVolumeSeekBar,
        progress: Int,
        fromUser: Boolean,
    ) {
        // Progress maps linearly to gain, so 100 is unity gain and 200 doubles the volume. The
        // mixer is updated only in edit mode 1 when at least one audio track exists.
        val volume = progress / 100.0f
        val fragment = target as AudioEditFragment
        fragment.progress = progress
        val callback = fragment.volumeCallback
        if (callback != null && fragment.appState.editMode == 1) {
            val activity = callback.activity
            try {
                Objects.toString(activity.audioMixer)
                Objects.toString(activity.playbackController.player)
                activity.musicVolume = volume
                if (activity.audioMixer != null && AppState.shared.editMode == 1 && activity.audioTracks.trackCount() > 0) {
                    activity.audioMixer.getTrack(0).setVolume(volume)
                }
            } catch (e: Exception) {
                e.localizedMessage
            }
        }
    }

    override fun unlock() {
        (target as Lock).unlock()
    }

    override fun visitParameter(
        parameter: ParameterDescriptor,
        data: Any,
    ): Any? = null

    fun hasFile(
        fileName: String,
        dir: String,
    ): Boolean {
        val path = ContextWrapper((target as WeakReference<Context>).get()).getDir(dir, Context.MODE_PRIVATE)
        return File(path, fileName).exists()
    }

    override fun visitVararg(
        vararg: VarargDescriptor,
        data: Any,
    ): Any? = null

    override fun visitEnum(
        type: EnumDescriptor,
        data: Any,
    ): Any? = null

    override fun onRangeSeek(
        seekBar: RangeSeekBar,
        startValue: Float,
        newEnd: Float,
    ) {
        val audioTrimFragment = target as TrimRangeController
        (audioTrimFragment.binding.thumbnailStrip as ClippableLinearLayout).width / audioTrimFragment.durationSec

        // Slider values are truncated to whole seconds, and the views are updated only when that
        // whole-second value changes, which avoids redundant refreshes while dragging.
        if (audioTrimFragment.startSec != startValue.toInt()) {
            audioTrimFragment.startSec = startValue.toInt()
            (audioTrimFragment.binding.playheadSlider as MultiSlider).getThumb(1).setValue(audioTrimFragment.startSec)
            (audioTrimFragment.binding.playheadSlider as MultiSlider).getThumb(0).setValue(audioTrimFragment.startSec)
            seekBar.getTouchDownX()
            (audioTrimFragment.binding.rangeSeekBar as RangeSeekBar).getX()
            audioTrimFragment.selectedStart = audioTrimFragment.startSec
            (audioTrimFragment.binding.startText as TextView).text =
                com.bumptech.glide.f.t(audioTrimFragment.selectedStart)
            audioTrimFragment.updateDurationLabel()
        }

        if (audioTrimFragment.endSec != newEnd.toInt()) {
            seekBar.getProgressWidth()
            seekBar.getTouchDownX()
            audioTrimFragment.endSec = newEnd.toInt()
            (audioTrimFragment.binding.endSlider as MultiSlider).getThumb(0).setValue(audioTrimFragment.endSec)
            (audioTrimFragment.binding.playheadSlider as MultiSlider).getThumb(1).setValue(audioTrimFragment.startSec)
            (audioTrimFragment.binding.endText as TextView).text = com.bumptech.glide.f.t(audioTrimFragment.endSec)
            audioTrimFragment.updateDurationLabel()
        }

        val callback = audioTrimFragment.callback
        if (callback != null) {
            val start = audioTrimFragment.startSec
            val end = audioTrimFragment.endSec
            val activity = callback.activity
            // Changing the start sends playback back to 0; changing the end seeks to the new
            // length, so the user previews the clip's last moment. For example, a start of 5 and
            // an end of 20 seeks to 15000 ms.
            if (activity.trimStart != start) {
                activity.trimStart = start
                activity.cancelProgressUpdates()
                activity.refreshTrimViews()
                activity.seekPosition = 0L
                if (activity.playerReady) {
                    activity.videoEngine?.seekTo(0L, false)
                    activity.playbackController?.seekTo(0L)
                }
            }
            if (activity.trimEnd != end) {
                activity.trimEnd = end
                activity.cancelProgressUpdates()
                activity.refreshTrimViews()
                val position = (activity.trimEnd - activity.trimStart) * 1000L
                activity.seekPosition = position
                if (activity.playerReady) {
                    activity.videoEngine?.seekTo(position, false)
                    activity.playbackController?.seekTo(position)
                }
            }
            activity.binding.durationText.text = com.bumptech.glide.f.t(activity.trimEnd - activity.trimStart)
        }
    }

    /**
     * Records the time elapsed since ts in milliseconds against the given slot.
     */
    override fun zza(writePos: Int, ts: Long) {
        (target as AdLoadTracker).recorder.zzd(writePos, System.currentTimeMillis() - ts)
    }

    override fun zzb(writePos: Int, ts: Long, bannerName: String) {
        (target as AdLoadTracker).recorder.zze(writePos, System.currentTimeMillis() - ts, bannerName)
    }

    override fun zza(): AdFuture {
        val factory = target as BannerAdFactory
        val banner = factory.create(factory.context, null, "BANNER", null, null)
        return banner.zzc()
    }

    override fun zza(overlayEvent: zzfrc) {
        val activity = target as OverlayController
        // The session id is taken from the event only when it is non-empty and the config flag is
        // off.
        if (!TextUtils.isEmpty(overlayEvent.zzb())) {
            val overlayFlag = zzbci.zzkv
            if (!(AdsConfig.instance.flags.zzb(overlayFlag) as Boolean)) {
                val sessionId = overlayEvent.zzb()
                activity.sessionId = sessionId
            }
        }
        // Each recognised event code is forwarded as a named overlay callback on the executor.
        // Code 8157 clears the session, and codes 8160 to 8162 report the code as the error. Other
        // codes are ignored.
        when (overlayEvent.zza()) {
            8152 -> {
                val map = HashMap<String?, Any?>()
                zzcbg.zze.execute(
                    EventTask(
                        activity,
                        "onLMDOverlayOpened",
                        map,
                        13,
                        false,
                    ),
                )
            }

            8153 -> {
                val map = HashMap<String?, Any?>()
                zzcbg.zze.execute(
                    EventTask(
                        activity,
                        "onLMDOverlayClicked",
                        map,
                        13,
                        false,
                    ),
                )
            }

            8155 -> {
                val map = HashMap<String?, Any?>()
                zzcbg.zze.execute(
                    EventTask(
                        activity,
                        "onLMDOverlayClose",
                        map,
                        13,
                        false,
                    ),
                )
            }

            8157 -> {
                activity.sessionId = null
                activity.sessionData = null
                activity.overlayShown = false
            }

            8160, 8161, 8162 -> {
                val map = HashMap<String?, Any?>()
                map.put("error", overlayEvent.zza().toString())
                zzcbg.zze.execute(
                    EventTask(
                        activity,
                        "onLMDOverlayFailedToOpen",
                        map,
                        13,
                        false,
                    ),
                )
            }

            else -> {}
        }
    }

    companion object {
        @Volatile var instance: DelegateHolder? = null
    }
}
