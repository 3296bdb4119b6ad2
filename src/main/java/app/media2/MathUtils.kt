package app.media2

import analytics.PickerEventTracker
import animated.AnimatedBufferDecoder
import animated.AnimatedImage
import animated.AnimatedStreamDecoder
import app.cache.dispatch.AdLoadCallback
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.res.AssetFileDescriptor
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import app.adapter.TaggedAdapter
import app.adapters.DelegateHolder
import app.codec.CodecSelector
import app.color.ColorTint
import app.gl2.BlankShaderSource
import app.gl2.DiscoEffectProgram
import app.gl2.EmptyShaderSource
import app.gl2.FrameListSource
import app.gl2.ListSource
import app.gl2.OrbEffectSource
import app.gl2.PathList
import app.gl2.RenderTargetMode
import app.gl2.SequenceList
import app.gl2.TextureSourceList
import app.media3.FileUtils2
import app.picker.callback.PickerCallback
import app.picker.listener.PickerListener
import app.gl.filter.EchoFilterProgram
import app.gl.filter.EffectBlendProgram
import app.programs.GlowProgram
import app.programs.GrainProgram
import app.programs.HistoryEffectProgram
import app.programs.LayeredGlowProgram
import app.gl.filter.OutlineEffectProgram
import app.programs.OutlineSparkle
import app.tasks2.BlendParams
import app.tasks2.BlurParams
import app.tasks2.DrawTask
import app.tasks2.FloatPixelLatchEffect
import app.tasks2.InputOutputParams
import app.tasks2.MaskParams
import app.tasks2.OverlayParams
import app.tasks2.StarParams
import app.tasks2.TexturePair
import app.tasks2.TripleTextureParams
import app.ui.JsonStringWriter
import app.video.editor.AppState
import app.watermark.GlContext
import app.watermark.GlTexture
import batching.BatchLimits
import bridges.ContentStreamLoaderFactory
import bridges.FrameStepLambda
import bridges.PatternItemListener
import bridges.ToolbarAdapter
import com.google.android.gms.internal.play_billing.H1_2
import com.google.android.gms.internal.play_billing.o0_2
import com.google.android.gms.internal.play_billing.q0_2
import com.cyvitix.videopicker.SystemVideoPickerActivity
import continuations.ContinuationBase
import decoding.DecoderContract
import descriptors.ClassModel
import descriptors.ScopeOwner
import drawables.AnimatedDrawableDecoder
import drawables.UriDrawableDecoder
import durations.DurationMath
import encoding.ByteEncoder
import flags.FeatureFlags
import flushing.FlushLogger
import flushing.FlushResponse
import fragments.PackageFragmentOwner
import frames.FrameDecoder
import ads.proxy.TypedHolder
import imaging.AdLoaderBuilderProxy
import imaging.BitmapDownsampler
import imaging.BitmapResourceEncoder
import imaging.ExifHeaderParser
import imaging.FrameBitmapDecoder
import imaging.HeaderParser
import imaging.PassThroughDecoder
import imaging.PlatformImageDecoder
import imaging.SampledBitmapDecoder
import imaging.TaggedDecoder
import jobstate.FailedCompletion
import jobstate.JobStates
import jvmnames.JvmNameFactory
import loaders.FileLoaderFactory
import loaders.LoaderFactory
import loaders.RemoteUrl
import loaders.ResourceBackedFactory
import loaders.UriFileLoaderFactory
import lookups.LookupRecorder
import lookups.LookupSite
import mapping.JavaClassMap
import names.SimpleName
import registries.ByteTranscoder
import resolve.DescriptorNames
import results.FailureValue
import rewinders.RewinderFactory
import scopedstorage.ScopedStorageLoaderFactory
import scopes.ScopedCoroutine
import support.SharedUtils
import thumbnails.UriThumbnailFactory
import typemapping.MappingModes
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.URL
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Arrays
import java.util.Locale
import java.util.ServiceConfigurationError
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import java.util.logging.Level
import java.util.logging.Logger
import java.util.regex.Pattern
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit

class MathUtils(val value: Any?, val kind: Int) {
    companion object {
    @JvmField
    var sparkleEffect: OutlineSparkle? = null
    @JvmField
    var glowEffect: GlowProgram? = null
    @JvmField
    var pickerCallback: PickerCallback? = null
    @JvmField
    var pickerListener: PickerListener? = null
    @JvmField
    var lastLaunchTime = 0L
    
    @JvmStatic
    fun launchVideoPicker(activity: Activity, journey: String, requireAudio: Boolean, isMusicPicker: Boolean, callback: PickerCallback?,
                      listener: PickerListener?,
                      allowInstantMultiSelect: Boolean) {
        val now = SystemClock.elapsedRealtime()
        // Calls within 1,000 ms of the last accepted launch are dropped, and they keep the earlier
        // callback and listener. elapsedRealtime is unaffected by wall-clock changes.
        if (now - lastLaunchTime < 1000) return
        lastLaunchTime = now
        
        pickerCallback = callback
        pickerListener = listener
        
        val sdkInt = Build.VERSION.SDK_INT
        // On API 33 and up, or API 30 and up when a_2.a() returns 2 or more, the picker is
        // labelled "android" without a package lookup.
        val pickerType = if (sdkInt >= 33 || (sdkInt >= 30 && androidx.work.impl.utils.a_2.a() >= 2)) {
            "android"
        } else {
            // Look for an activity that serves the photo picker action
            val resolveInfo: ResolveInfo? = try {
                val pm = activity.packageManager
                // MATCH_SYSTEM_ONLY | MATCH_DEFAULT_ONLY
                val flag = 1114112
                // Tries the androidx action first, then the Play services action. Any
                // package-manager exception counts as no resolver and yields "documents".
                var info = pm.resolveActivity(Intent("androidx.activity.result.contract.action.PICK_IMAGES"), flag)

                if (info == null) {
                    info = pm.resolveActivity(Intent("com.google.android.gms.provider.action.PICK_IMAGES"), flag)
                }
                info
            } catch (_: Exception) {
                null
            }

            if (resolveInfo == null) {
                "documents"
            } else if (resolveInfo.activityInfo?.packageName == "com.google.android.gms") {
                "play_services"
            } else {
                "oem"
            }
        }

        PickerEventTracker.branch = journey
        PickerEventTracker.picker = pickerType
        PickerEventTracker.logPickerEvent("open", "none", "opened", null, null)
        
        // Instant open needs both the caller's opt-in and the feature flag.
        val canOpenInstantly = allowInstantMultiSelect && FeatureFlags.shared.isEnabled("android_addmusic_picker_instant_open")
        
        // pickerType only feeds analytics; the intent carries just the three flags.
        val intent = Intent(activity, SystemVideoPickerActivity::class.java)
            .putExtra(EXTRA_REQUIRE_AUDIO, requireAudio)
            .putExtra(EXTRA_CLEAR_EARLIER_PICKS, isMusicPicker)
            .putExtra(EXTRA_INSTANT_OPEN, canOpenInstantly)
        
        activity.startActivity(intent)
    }
    
    /**
     * These keys must match what SystemVideoPickerActivity reads; renaming one breaks the
     * hand-off.
     */
    const val EXTRA_REQUIRE_AUDIO = "require_audio"
    const val EXTRA_CLEAR_EARLIER_PICKS = "clear_earlier_picks"
    const val EXTRA_INSTANT_OPEN = "instant_open"

        @JvmStatic
        fun releasePickerPermissions(context: Context) {
        try {
            val contentResolver = context.contentResolver
            val uriPermissions = contentResolver.persistedUriPermissions.map { it.uri }
            
            val pickerUris = uriPermissions.filter {
                        val authority = it.authority
                        authority == "media" && it.pathSegments.last() == "picker"
                    }
            
            pickerUris.forEach { uri ->
                try {
                    // A SecurityException on one URI is ignored so the remaining URIs are still
                    // released.
                    context.contentResolver.releasePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                } catch (e: SecurityException) {
                    // permission already gone; nothing to release
                }
            }
        } catch (e: Exception) {
        }
    }

        @JvmStatic
        fun decodeBitmapFile(absolutePath: String): Bitmap? {
            return try {
                val file = File(absolutePath)
                file.toString()
                file.exists()
                val options = BitmapFactory.Options().apply {
                    inPreferredConfig = Bitmap.Config.ARGB_8888
                }
                FileInputStream(file).use { BitmapFactory.decodeStream(it, null, options) }
            } catch (e: Exception) {
                null
            }
        }
        
        @JvmStatic
        fun decodeAssetBitmap(context: AppCompatActivity, assetPath: String): Bitmap? {
            val assets = context.assets
            var input: InputStream? = null
            return try {
                input = assets.open(assetPath)
                BitmapFactory.decodeStream(input)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } finally {
                try {
                    input?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }

        @JvmStatic
        fun drawEffectFrame(inputTexture: GlTexture, outputTexture: GlTexture, timeUs: Long, context: AppCompatActivity, drawCounter: Int) {
            val state = AppState.instance
            val effectType = state.effectType
            BitmapFactory.Options().inScaled = false

            when (com.airbnb.lottie.v_2.c(effectType)) {
                1, 12, 13, 14, 15 -> {
                    // Image sequence looped at 30 fps
                    val polygonConfig = state.effectSource as SequenceList
                    // Loop length at 30 fps is size * 1000 / 30 ms. For example, 45 images give
                    // 1,500 ms, and timeUs 2,100,000 gives 2,100 % 1,500 = 600 ms, so index 600 *
                    // 30 / 1000 = 18. Integer truncation keeps the index below size. An empty
                    // sequence makes the % throw ArithmeticException.
                    val totalDurationMs = polygonConfig.sequence.size * 1000 / 30
                    val index = timeUs / 1000L % totalDurationMs * 30L / 1000L
                    val polygonShader = state.effectProgram as EffectBlendProgram
                    // Frames are read from assets only when effectType is 2; otherwise they come
                    // from the effects directory.
                    val bitmap = if (effectType == 2) {
                        decodeAssetBitmap(context, "effect_resources/polygon/" + polygonConfig.sequence[index.toInt()])
                    } else {
                        decodeBitmapFile(FileUtils2.getEffectsPath(context) + polygonConfig.sequence[index.toInt()])
                    }
                    com.bumptech.glide.e.E(bitmap, polygonShader.frameTextureIds[0], 2)
                    // The program is sized once, from the first decoded frame; later frames do not
                    // resize it.
                    if (!polygonShader.isSized) polygonShader.setSize(bitmap!!.width, bitmap.height)
                    bitmap!!.recycle()
                    val blendParams = BlendParams(4)
                    blendParams.targetTexture = outputTexture
                    blendParams.sourceTexture = inputTexture
                    polygonShader.draw(blendParams, drawCounter)
                }

                2, 3, 4, 5 -> {
                    val starAeData = state.effectSource as OrbEffectSource
                    // Same 30 fps math over backFrames. frontFrames is read at the same index, so
                    // it needs at least as many entries.
                    val totalAeGlowAnimDurationMs = starAeData.backFrames.size * 1000 / 30
                    val glowFrameIndex = timeUs / 1000L % totalAeGlowAnimDurationMs * 30L / 1000L
                    val frameIndex = glowFrameIndex.toInt()
                    val backPath = FileUtils2.getEffectsPath(context) + starAeData.backFrames[frameIndex] + ".png"
                    val outlineData_star = state.effectProgram as LayeredGlowProgram
                    
                    val backBitmap = decodeBitmapFile(backPath)
                    com.bumptech.glide.e.E(backBitmap, outlineData_star.backTextureIds[0], 2)
                    if (!outlineData_star.isSized) outlineData_star.setSize(backBitmap!!.width, backBitmap.height)
                    backBitmap!!.recycle()

                    val frontBitmap = decodeBitmapFile(context.filesDir.absolutePath + starAeData.frontFrames[frameIndex] + ".png")
                    com.bumptech.glide.e.E(frontBitmap, outlineData_star.frontTextureIds[0], 3)
                    frontBitmap!!.recycle()
                    outlineData_star.draw(TexturePair(inputTexture, outputTexture), drawCounter)
                }
                6 -> {
                    synchronized(GlContext.current.lock) {
                        val shootingStarData = state.effectSource as ListSource
                        val outlineData = state.effectProgram as OutlineEffectProgram
                        System.currentTimeMillis()
                        // Fixed 7,000 ms loop, so the index runs from 0 to 209 and items needs at
                        // least 210 entries.
                        val frameIndex = timeUs / 1000L % 7000L * 30L / 1000L

                        // Pass 1: mask
                        val sparkleMode = RenderTargetMode(2)
                        val maskParams = MaskParams(outlineData.maskTarget.framebufferIds[0], outputTexture, state.outputWidth, state.outputHeight)
                        // Created and set up on the first frame of this effect, then kept in the
                        // companion and reused for every later frame.
                        if (sparkleEffect == null) {
                            val created = OutlineSparkle(state.glVersion)
                            sparkleEffect = created
                            created.setup(sparkleMode)
                        }
                        sparkleEffect!!.draw(maskParams, drawCounter)

                        // Pass 2: glow
                        val glowMode = RenderTargetMode(1)
                        // The glow pass samples maskTarget's texture, so it must run after pass 1
                        // has written it.
                        val blurParams = BlurParams(
                            outlineData.maskTarget.textureIds[0],
                            outlineData.glowTarget.framebufferIds[0],
                            state.outputWidth.toFloat(),
                            state.outputHeight.toFloat(),
                            6,
                            ColorTint(1f, 1f, 1f, 1f, 0)
                        )
                        if (glowEffect == null) {
                            val created = GlowProgram(state.glVersion)
                            glowEffect = created
                            created.setup(glowMode)
                        }
                        glowEffect!!.draw(blurParams, drawCounter)

                        // Pass 3: star frame overlay
                        val bitmap = decodeAssetBitmap(context, "effect_resources/stars/" + shootingStarData.items[frameIndex.toInt()] + ".png")
                        com.bumptech.glide.e.E(bitmap, outlineData.starTextureIds[0], 2)
                        bitmap!!.recycle()
                        val starParams = StarParams(4)
                        starParams.sourceTexture = inputTexture
                        starParams.width = state.outputWidth
                        starParams.height = state.outputHeight
                        outlineData.draw(starParams, drawCounter)
                    }
                }
                7 -> {
                    val goldGrainData = state.effectSource as TextureSourceList
                    // Fixed 3,000 ms loop, so the index runs from 0 to 89 and textures needs at
                    // least 90 entries.
                    val targetGrainFrame = timeUs / 1000L % 3000L * 30L / 1000L
                    val goldGrainShader = state.effectProgram as GrainProgram
                    
                    val bitmap = decodeAssetBitmap(context, "effect_resources/goldgrain/" + goldGrainData.textures[targetGrainFrame.toInt()] + ".png")
                    com.bumptech.glide.e.E(bitmap, goldGrainShader.grainTextureIds[0], 0)
                    bitmap!!.recycle()
                    
                    synchronized(GlContext.current.lock) {
                        goldGrainShader.blurPipeline.render(outputTexture, goldGrainShader.blurTarget.framebufferIds[0], goldGrainShader.blurWidth, goldGrainShader.blurHeight)
                    }

                    // The composite samples blurTarget, which the previous block has just rendered
                    // into.
                    synchronized(GlContext.current.lock) {
                        val blurComposite = goldGrainShader.blurTarget
                        goldGrainShader.draw(TexturePair(inputTexture, blurComposite), drawCounter)
                    }
                }
                8 -> {
                    val discoTimeoutData = state.effectSource as FrameListSource
                    // Fixed 2,500 ms loop, so the index runs from 0 to 74 and frames needs at
                    // least 75 entries.
                    val targetDiscoFrame = timeUs / 1000L % 2500L * 30L / 1000L
                    val discoShader = state.effectProgram as DiscoEffectProgram

                    val bitmap = decodeAssetBitmap(context, "effect_resources/disco/" + discoTimeoutData.frames[targetDiscoFrame.toInt()] + ".png")
                    com.bumptech.glide.e.E(bitmap, discoShader.lightTextureIds[0], 0)
                    bitmap!!.recycle()
                    
                    synchronized(GlContext.current.lock) {
                        // 1. Mask of the output frame
                        val maskPass = discoShader.maskPass
                        val maskFramebuffer = discoShader.maskTarget.framebufferIds[0]
                        val maskParams = MaskParams(maskFramebuffer, outputTexture, discoShader.frameWidth, discoShader.frameHeight)
                        maskPass.draw(maskParams, discoShader.maskTarget.framebufferIds[0])
                    }

                    synchronized(GlContext.current.lock) {
                        // 2. Soft blur of the mask
                        val blurPass = discoShader.blurPass
                        val softFramebuffer = discoShader.softBlurTarget.framebufferIds[0]
                        val blurParams = BlurParams(discoShader.maskTarget.textureIds[0], softFramebuffer, discoShader.frameWidth.toFloat(), discoShader.frameHeight.toFloat(), 20, ColorTint(0.5f, 0.5f, 0.5f, 0.5f, 0))
                        blurPass.draw(blurParams, softFramebuffer)
                    }

                    // Both blurs read the same mask and write separate targets, differing only in
                    // tint strength. The composite below needs both targets filled.
                    synchronized(GlContext.current.lock) {
                        // 3. Full-strength blur of the mask
                        val blurPass = discoShader.blurPass
                        val sharpFramebuffer = discoShader.sharpBlurTarget.framebufferIds[0]
                        val blurParams = BlurParams(discoShader.maskTarget.textureIds[0], sharpFramebuffer, discoShader.frameWidth.toFloat(), discoShader.frameHeight.toFloat(), 20, ColorTint(1f, 1f, 1f, 1f, 0))
                        blurPass.draw(blurParams, sharpFramebuffer)
                    }

                    synchronized(GlContext.current.lock) {
                        // 4. Composite
                        val softTexture = discoShader.softBlurTarget
                        val sharpTexture = discoShader.sharpBlurTarget
                        val compositeParams = TripleTextureParams(4)
                        compositeParams.sourceTexture = inputTexture
                        compositeParams.softTexture = softTexture
                        compositeParams.sharpTexture = sharpTexture
                        discoShader.draw(compositeParams, drawCounter)
                    }
                }
                9 -> {
                    val customPinktestEffectData = state.effectSource as PathList
                    // Fixed 2,000 ms loop, so the index runs from 0 to 59 and paths needs at least
                    // 60 entries.
                    val targetPinkFrame = timeUs / 1000L % 2000L * 30L / 1000L
                    val customPinktestShader = state.effectProgram as FloatPixelLatchEffect
                    
                    val bitmap = decodeAssetBitmap(context, "effect_resources/pinkglow/" + customPinktestEffectData.paths[targetPinkFrame.toInt()] + ".png")
                    com.bumptech.glide.e.E(bitmap, customPinktestShader.glowTextureIds[0], 0)
                    bitmap!!.recycle()

                    synchronized(GlContext.current.lock) {
                        // 1. Mask of the output frame
                        val maskPass = customPinktestShader.maskPass
                        val maskFramebuffer = customPinktestShader.maskTarget.framebufferIds[0]
                        val maskParams = MaskParams(maskFramebuffer, outputTexture, customPinktestShader.frameWidth, customPinktestShader.frameHeight)
                        maskPass.draw(maskParams, customPinktestShader.maskTarget.framebufferIds[0])
                    }

                    synchronized(GlContext.current.lock) {
                        // 2. Blur of the mask
                        val blurPass = customPinktestShader.blurPass
                        val blurFramebuffer = customPinktestShader.blurTarget.framebufferIds[0]
                        val blurParams = BlurParams(customPinktestShader.maskTarget.textureIds[0], blurFramebuffer, customPinktestShader.frameWidth.toFloat(), customPinktestShader.frameHeight.toFloat(), 22, ColorTint(0.5f, 0.5f, 0.5f, 0.5f, 0))
                        blurPass.draw(blurParams, blurFramebuffer)
                    }

                    synchronized(GlContext.current.lock) {
                        // 3. Composite
                        val blurTexture = customPinktestShader.blurTarget
                        val overlayParams = OverlayParams(4)
                        overlayParams.sourceTexture = inputTexture
                        overlayParams.glowTexture = blurTexture
                        customPinktestShader.draw(overlayParams, drawCounter)
                    }
                }
                10 -> {
                    val historyEffectData = state.effectSource as BlankShaderSource
                    val historyEffectShader = state.effectProgram as HistoryEffectProgram

                    // Once 12 frames are stored, the delayed layer reads index 5 and the oldest
                    // reads index 11. Because the newest copy is added at the front after drawing,
                    // at frame n these are frames n-6 and n-12. Before that, both layers fall back
                    // to the current frame.
                    synchronized(GlContext.current.lock) {
                        if (historyEffectShader.outputHistory.size < 12) {
                            historyEffectShader.oldestOutput = outputTexture
                            historyEffectShader.delayedOutput = outputTexture
                            historyEffectShader.oldestInput = inputTexture
                            historyEffectShader.delayedInput = inputTexture
                        } else {
                            historyEffectShader.delayedOutput = historyEffectShader.outputHistory[5]
                            historyEffectShader.oldestOutput = historyEffectShader.outputHistory[11]
                            historyEffectShader.delayedInput = historyEffectShader.inputHistory[5]
                            historyEffectShader.oldestInput = historyEffectShader.inputHistory[11]
                        }
                        historyEffectShader.draw(InputOutputParams(inputTexture, outputTexture), drawCounter)
                        System.currentTimeMillis()
                        System.currentTimeMillis()
                        // Keep copies of this frame for the delayed layers
                        val inputCopy = GlTexture.create(historyEffectShader.frameWidth, historyEffectShader.frameHeight)
                        val outputCopy = GlTexture.create(historyEffectShader.frameWidth, historyEffectShader.frameHeight)
                        historyEffectShader.copyPass.draw(DrawTask(inputTexture), inputCopy.framebufferIds[0])
                        historyEffectShader.copyPass.draw(DrawTask(outputTexture), outputCopy.framebufferIds[0])
                        if (historyEffectShader.inputHistory.size >= 12) historyEffectShader.inputHistory.pollLast().release()
                        if (historyEffectShader.outputHistory.size >= 12) historyEffectShader.outputHistory.pollLast().release()
                        historyEffectShader.inputHistory.addFirst(inputCopy)
                        historyEffectShader.outputHistory.addFirst(outputCopy)
                        historyEffectShader.inputHistory.size
                        historyEffectShader.outputHistory.size
                    }
                }
                11 -> {
                    val echoEffectData = state.effectSource as EmptyShaderSource
                    val echoEffectShader = state.effectProgram as EchoFilterProgram

                    // Same scheme with a depth of 6: index 5 is the frame from six frames earlier,
                    // and evicted copies are released.
                    if (echoEffectShader.inputHistory.size < 6) {
                        echoEffectShader.echoInput = inputTexture
                        echoEffectShader.echoOutput = outputTexture
                    } else {
                        echoEffectShader.echoInput = echoEffectShader.inputHistory[5]
                        echoEffectShader.echoOutput = echoEffectShader.outputHistory[5]
                    }
                    synchronized(GlContext.current.lock) {
                        echoEffectShader.draw(InputOutputParams(inputTexture, outputTexture), drawCounter)
                        System.currentTimeMillis()
                        val inputCopy = GlTexture.create(echoEffectShader.frameWidth, echoEffectShader.frameHeight)
                        val outputCopy = GlTexture.create(echoEffectShader.frameWidth, echoEffectShader.frameHeight)
                        echoEffectShader.copyPass.draw(DrawTask(inputTexture), inputCopy.framebufferIds[0])
                        echoEffectShader.copyPass.draw(DrawTask(outputTexture), outputCopy.framebufferIds[0])
                        if (echoEffectShader.inputHistory.size >= 6) echoEffectShader.inputHistory.pollLast().release()
                        if (echoEffectShader.outputHistory.size >= 6) echoEffectShader.outputHistory.pollLast().release()
                        echoEffectShader.inputHistory.addFirst(inputCopy)
                        echoEffectShader.outputHistory.addFirst(outputCopy)
                        System.currentTimeMillis()
                    }
                }
                else -> {
                }
            }
        }

        @JvmStatic
        fun wrapException(exception: Throwable): FailureValue {
            return FailureValue(exception)
        }

        @JvmStatic
        fun throwIfFailure(value: Any?) {
            // Rethrows the exception stored by wrapException. Any other value, including null,
            // passes through.
            if (value is FailureValue) throw value.exception
        }

        @JvmStatic
        fun LookupRecorder.recordLookup(from: LookupSite, scopeOwner: ScopeOwner, name: SimpleName) {
            (scopeOwner as PackageFragmentOwner).packageName.render()
            name.asString()
        }

        @JvmStatic
        fun getInternalClassName(classDescriptor: ClassModel, className: String): String {
            val packageName = DescriptorNames.fqNameOf(classDescriptor).toUnsafe()
            val packageFqName = JavaClassMap.mapKotlinToJava(packageName)
            val packagePrefix = if (packageFqName != null) {
                JvmNameFactory.byClassKey(packageFqName).internalName
            } else {
                com.bumptech.glide.d.h(classDescriptor, MappingModes.standard)
            }
            return "$packagePrefix.$className"
        }

        @JvmStatic
        fun startUndispatched(coroutine: ScopedCoroutine, receiver: ScopedCoroutine, block: (Any?, Any?) -> Any?): Any? {
            val result: Any? = try {
                if (block !is ContinuationBase) {
                    com.bumptech.glide.c_2.W(block, receiver, coroutine)
                } else {
                    block.invoke(receiver, coroutine)
                }
            } catch (e: Throwable) {
                FailedCompletion(e, false)
            }
            var outcome: Any? = COROUTINE_SUSPENDED
            // A suspended block returns COROUTINE_SUSPENDED without completing the coroutine. The
            // same marker is returned when completion must still wait for children.
            if (result !== outcome) {
                val state = coroutine.tryComplete(result)
                if (state !== JobStates.WAITING_FOR_CHILDREN) {
                    // A failed final state is rethrown to the caller rather than returned.
                    if (state is FailedCompletion) throw state.cause
                    outcome = JobStates.unwrapState(state)
                }
            }
            return outcome
        }

        @JvmStatic
        fun getHashedResourceString(context: Context, packageName: String, prefix: String, key: String): String? {
            try {
                var resourceValue: String? = null
                val bytes = key.toByteArray(charset("utf-8"))
                val resourceName = prefix + ByteEncoder.encode(MessageDigest.getInstance("SHA-256").digest(bytes))
                if (!TextUtils.isEmpty(resourceName)) {
                    val identifier = context.resources.getIdentifier(resourceName, "string", packageName)
                    if (identifier != 0) {
                        try {
                            resourceValue = context.resources.getString(identifier)
                        } catch (e: Resources.NotFoundException) {
                            e.message
                        }
                    }
                }
                return resourceValue
            } catch (e: NoSuchAlgorithmException) {
                e.message
                return null
            } catch (e: UnsupportedEncodingException) {
                e.message
                return null
            }
        }

        @JvmStatic
        fun formatPercent(percentage: Int): String {
            // Wraps the text in Unicode left-to-right isolate marks, so "42%" keeps its order
            // inside right-to-left text.
            return "\u2066$percentage%\u2069"
        }

        @JvmStatic
        fun formatInt(value: Int): String {
            // Locale.ENGLISH keeps ASCII digits whatever the device locale.
            return String.format(Locale.ENGLISH, "%d", value)
        }

        @JvmStatic
        fun containsMatch(value: String, pattern: String): Boolean {
            var found = false
            try {
                val compiled = Pattern.compile(pattern)
                found = compiled.matcher(value).find()
            } catch (e: Throwable) {
            }
            return found
        }

        @JvmStatic
        fun parseLongSafe(value: String): Long {
            val length = value.length
            var index = if (length > 0 && value[0] in "+-") 1 else 0
            when {
            length - index > 16 -> {
                // Only zeros directly after the sign are counted. "-00000000000000000001" has one
                // significant digit and parses to -1.
                var zerosCount = index
                var isNotDigit = false

                while (index < length) {
                    val c = value[index]
                    when {
                    c == '0' -> {
                        if (zerosCount == index) zerosCount++
                    }
                    c in '1'..'9' -> {
                    }
                    else -> {
                        isNotDigit = true
                        break
                    }
                    }
                    index++
                }
                if (!isNotDigit && length - zerosCount > 16) {
                    return if (value[0] == '-') Long.MIN_VALUE else Long.MAX_VALUE
                }
            }
            }

            val parsedOrNull: String = if (value.startsWith(
                    "+"
                ) && length > 1 && value[1] in '0'..'9'
            ) value.substring(1) else value

            return parsedOrNull.toLong()
        }

        @JvmStatic
        fun coerceAtLeastLong(value: Long, min: Long): Long {
            return if (value < min) min else value
        }

        @JvmStatic
        fun coerceAtMostLong(value: Long, max: Long): Long {
            return if (value > max) max else value
        }

        @JvmStatic
        fun coerceInLong(value: Long, min: Long, max: Long): Long {
            return when {
            // An empty range throws even when value would otherwise be returned unchanged.
            min > max -> throw IllegalArgumentException(
                "Cannot coerce value to an empty range: maximum $max is less than minimum $min."
            )

            value < min -> min
            value > max -> max
            else -> value
            }
        }

        @JvmStatic
        fun reverseRange(range: IntRange): IntProgression {
            return IntProgression.fromClosedRange(range.last, range.first, -range.step)
        }

        @JvmStatic
        fun requireStep(condition: Boolean, stepValue: Number) {
            if (!condition) {
                throw IllegalArgumentException("Step must be positive, was: $stepValue.")
            }
        }

        @JvmStatic
        fun withStep(range: IntRange, step: Int): IntProgression {
            // step must be positive. For example, 1..10 with step 4 gives 1, 5, 9.
            requireStep(step > 0, step)
            val resolvedStep = if (range.step <= 0) -step else step
            return IntProgression.fromClosedRange(range.first, range.last, resolvedStep)
        }

        @JvmStatic
        fun rangeUntil(startInclusive: Int, endExclusive: Int): IntRange {
            // endExclusive of Int.MIN_VALUE would wrap to Int.MAX_VALUE when 1 is subtracted, so
            // it returns an empty range instead.
            if (endExclusive <= Int.MIN_VALUE) return IntRange.EMPTY
            
            val endInclusive = endExclusive - 1
            return IntRange(startInclusive, endInclusive)
        }

        @JvmStatic
        fun hardAssert(method: Boolean, errorMessage: String, vararg errorArgs: Any?) {
            if (!method) {
                throw AssertionError("hardAssert failed: " + String.format(errorMessage, *errorArgs))
            }
        }

        @JvmStatic
        fun casUpdate(
            topic_clean: AtomicReferenceFieldUpdater<H1_2, Any?>,
            updated: H1_2,
            original: Any?,
            expected: Any?
        ): Boolean {
            while (true) {
            when {
            topic_clean.compareAndSet(updated, original, expected) -> return true
            topic_clean.get(updated) === original -> continue
            topic_clean.get(updated) === original -> continue
            else -> return false
            }
            }
        }

        @JvmStatic
        fun loadExtensionRegistry(): q0_2? {
            val classLoader = MathUtils::class.java.classLoader
            if (q0_2::class.java == q0_2::class.java) {
                val loaderClass: Class<*>? = try {
                    Class.forName("com.google.protobuf.BlazeGeneratedExtensionRegistryLiteLoader", true, classLoader)
                } catch (e: ClassNotFoundException) {
                    null
                }
                if (loaderClass != null) {
                    try {
                        if (loaderClass.getConstructor().newInstance() != null) {
                            throw ClassCastException()
                        }
                    } catch (e: ReflectiveOperationException) {
                        throw IllegalStateException(e)
                    }
                    throw NullPointerException()
                }
            }
            val iterator: Iterator<MathUtils?> = try {
                Arrays.asList(*arrayOfNulls<MathUtils>(0)).iterator()
            } catch (e: Throwable) {
                throw ServiceConfigurationError(e.message, e)
            }
            val loaded = ArrayList<Any?>()
            while (iterator.hasNext()) {
                try {
                    if (iterator.next() != null) {
                        throw ClassCastException()
                    }
                } catch (e: ServiceConfigurationError) {
                    Logger.getLogger(o0_2::class.java.name)
                        .logp(Level.SEVERE, "com.google.protobuf.GeneratedExtensionRegistryLoader", "load",
                            "Unable to load " + q0_2::class.java.simpleName, e)
                    continue
                }
                throw NullPointerException()
            }
            if (loaded.size == 1) {
                return loaded[0] as q0_2?
            }
            if (loaded.size == 0) {
                return null
            }
            try {
                return q0_2::class.java.getMethod("combine", Collection::class.java).invoke(null, loaded) as q0_2?
            } catch (e: ReflectiveOperationException) {
                throw IllegalStateException(e)
            }
        }

        @JvmStatic
        fun splitPath(path: String): ArrayList<String> {
            val trimmedPath = ArrayList<String>()
            for (segment in path.split("/")) {
                val notEmpty = segment.isNotEmpty()
                if (notEmpty) trimmedPath.add(segment)
            }
            return trimmedPath
        }

        @JvmStatic
        fun joinPath(segments: List<String>): String {
            if (segments.isEmpty()) return "/"

            val builtPath = StringBuilder()
            var isFirst = true
            for (segment in segments) {
                if (!isFirst) builtPath.append("/")
                builtPath.append(segment)
                isFirst = false
            }

            val outputPath = builtPath.toString()
            return outputPath
        }

        @JvmStatic
        fun checkElementIndex(index: Int, size: Int) {
            if (index >= 0 && index < size) return
            val s: String
            if (index >= 0) {
                if (size < 0) {
                    throw IllegalArgumentException("negative size: $size")
                }
                s = SharedUtils.formatMessage(
                    "%s (%s) must be less than size (%s)",
                    "index",
                    index,
                    size
                )
            } else {
                s = SharedUtils.formatMessage("%s (%s) must not be negative", "index", index)
            }
            throw IndexOutOfBoundsException(s)
        }

        @JvmStatic
        fun checkPositionIndex(index: Int, size: Int) {
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException(
                    badPositionIndex(
                        index,
                        size,
                        "index"
                    )
                )
            }
        }

        @JvmStatic
        fun checkPositionIndexes(startIndex: Int, endIndex: Int, size: Int) {
            if (startIndex < 0 || endIndex < startIndex || endIndex > size) {
                throw IndexOutOfBoundsException(
                    if (startIndex < 0 || startIndex > size) {
                        badPositionIndex(
                            startIndex,
                            size,
                            "start index"
                        )
                    } else if (endIndex < 0 || endIndex > size) {
                        badPositionIndex(
                            endIndex,
                            size,
                            "end index"
                        )
                    } else {
                        SharedUtils.formatMessage(
                            "end index (%s) must not be less than start index (%s)",
                            endIndex,
                            startIndex
                        )
                    }
                )
            }
        }

        @JvmStatic
        fun badPositionIndex(index: Int, size: Int, desc: String): String {
            // A negative index is reported before a negative size is checked.
            return if (index < 0) {
                SharedUtils.formatMessage("%s (%s) must not be negative", desc, index)
            } else if (size < 0) {
                throw IllegalArgumentException("negative size: $size")
            } else {  
                SharedUtils.formatMessage("%s (%s) must not be greater than size (%s)", desc, index, size)
            }
        }

        // Returns the duration in its raw encoding: value shifted left by one, low bit set for milliseconds
        @JvmStatic
        fun parseIsoDuration(value: String): Long {
            val length = value.length
            if (length == 0) throw IllegalArgumentException("The string is empty")

            val firstChar = value[0]
            val signLength = if (firstChar != '+' && firstChar != '-') 0 else 1

            val isNegative = signLength > 0 && value.startsWith('-')
            if (length <= signLength) throw IllegalArgumentException("No components")
            if (value[signLength] != 'P') throw IllegalArgumentException()
            var offset = signLength + 1
            // A bare "P" or "-P" has no components and is rejected here.
            if (offset == length) throw IllegalArgumentException()

            var lastUnit: DurationUnit? = null
            var totalDuration = 0L
            var foundTimeSeparator = false
            while (offset < length) {
                if (value[offset] == 'T') {
                    // A second "T", or a "T" at the very end such as "P1DT", is rejected.
                    if (foundTimeSeparator || ++offset == length) {
                        throw IllegalArgumentException()
                    }
                    foundTimeSeparator = true
                    continue
                }

                var valueEnd = offset
                while (valueEnd < value.length) {
                    val c = value[valueEnd]
                    if (c !in '0'..'9' && c !in "+-.") break
                    valueEnd++
                }

                val numberPart = value.substring(offset, valueEnd)
                if (numberPart.isEmpty()) throw IllegalArgumentException()

                val unitIndex = numberPart.length + offset
                // A number that runs to the end of the string with no unit letter, such as "PT5",
                // fails here.
                if (unitIndex < 0 || unitIndex >= value.length) throw IllegalArgumentException("Missing unit for value $numberPart")

                val unitChar = value[unitIndex]
                offset = unitIndex + 1

                val unit = if (!foundTimeSeparator) {
                    when (unitChar) {
                    'D' -> DurationUnit.DAYS
                    else -> throw IllegalArgumentException(
                        "Invalid or unsupported duration ISO non-time unit: $unitChar"
                    )
                    }
                } else {
                    when (unitChar) {
                    'H' -> DurationUnit.HOURS
                    'M' -> DurationUnit.MINUTES
                    'S' -> DurationUnit.SECONDS
                    else -> throw IllegalArgumentException("Invalid duration ISO time unit: $unitChar")
                    }
                }

                if (lastUnit != null && lastUnit.compareTo(unit) <= 0) {
                    throw IllegalArgumentException("Unexpected order of duration components")
                }

                val dotIndex = numberPart.indexOf('.')

                // The "dotIndex > 0" test means only a fraction after at least one digit takes
                // this path. ".5S", or "1.5H" in any non-second unit, reaches parseLongSafe and
                // throws NumberFormatException.
                if (unit == DurationUnit.SECONDS && dotIndex > 0) {
                    val integerPart = numberPart.substring(0, dotIndex)
                    val withSeconds = DurationMath.addRaw(totalDuration, durationOfLong(parseLongSafe(integerPart), unit))

                    val fractionalPart = numberPart.substring(dotIndex)
                    val fractionValue = fractionalPart.toDouble()

                    val fractionalNanos = SharedUtils.convertUnitFraction(fractionValue, unit, DurationUnit.NANOSECONDS)

                    if (fractionalNanos.isNaN()) throw IllegalArgumentException("Duration value cannot be NaN.")

                    val roundedNanos = CodecSelector.roundDoubleToLong(fractionalNanos)

                    // The fraction is stored as nanoseconds while the rounded value stays inside
                    // the nanosecond range. Otherwise it falls back to millisecond precision.
                    val fractionalDuration = when {
                        roundedNanos >= -4611686018426999999L && roundedNanos < 4611686018427000000L -> durationOfNanos(roundedNanos)
                        else -> durationOfMillis(CodecSelector.roundDoubleToLong(SharedUtils.convertUnitFraction(fractionValue, unit, DurationUnit.MILLISECONDS)))
                    }
                    totalDuration = DurationMath.addRaw(withSeconds, fractionalDuration)
                } else {
                    val integerValue = parseLongSafe(numberPart)
                    val targetDuration = durationOfLong(integerValue, unit)
                    totalDuration = DurationMath.addRaw(totalDuration, targetDuration)
                }
                lastUnit = unit
            }

            // The sign is applied once to the whole sum. Only the magnitude bits are negated, and
            // the low unit bit is kept. Example: raw 3,000,000,000 becomes -3,000,000,000; a
            // millisecond raw 11 (5 ms) becomes -9, which is -5 ms.
            if (isNegative) {
                // negate the value part, keep the unit bit
                totalDuration = (-(totalDuration shr 1) shl 1) + (totalDuration.toInt() and 1).toLong()
            }
            return totalDuration
        }

        @JvmStatic
        fun durationOfMillisNormalized(normalized: Long): Long {
            return (normalized shl 1) + 1L
        }

        @JvmStatic
        fun durationOfNanos(normalized: Long): Long {
            return normalized shl 1
        }

        @JvmStatic
        fun durationOfMillis(normalized: Long): Long {
            // Millisecond values in [-4,611,686,018,426, 4,611,686,018,427) still fit in
            // nanoseconds after multiplying by 1,000,000. Larger ones keep millisecond precision
            // and are clamped. Example: 1,500 ms becomes 1,500,000,000 ns, raw 3,000,000,000.
            return if (normalized >= -4611686018426L && normalized < 4611686018427L) {
                durationOfNanos(normalized * 1000000)
            } else {
                durationOfMillisNormalized(coerceInLong(normalized, -4611686018427387903L, 4611686018427387903L))
            }
        }

        @JvmStatic
        fun durationOfLong(value: Long, unit: DurationUnit): Long {
            val maxQuarter = 4611686018426999999L
            val nanosUnit = DurationUnit.NANOSECONDS
            val maxInUnit = SharedUtils.convertUnit(maxQuarter, nanosUnit, unit)
            // The value is kept in nanoseconds when it fits. Otherwise it is converted to
            // milliseconds with TimeUnit.convert, which saturates at Long.MIN_VALUE or
            // Long.MAX_VALUE, and then clamped to ±(2^62 − 1).
            if (-maxInUnit <= value && value <= maxInUnit) {
                return durationOfNanos(SharedUtils.convertUnit(value, unit, nanosUnit))
            }
            val millisUnit = DurationUnit.MILLISECONDS
            val millis = millisUnit.toTimeUnit().convert(value, unit.toTimeUnit())
            return durationOfMillisNormalized(coerceInLong(millis, -4611686018427387903L, 4611686018427387903L))
        }

        @JvmStatic
        fun durationOf(nanos: Int, units: DurationUnit): Long {
            // For units up to seconds, any Int fits in nanoseconds: Int.MAX_VALUE seconds is about
            // 2.1×10^18 ns. So no range check is needed on this path.
            return if (units.compareTo(DurationUnit.SECONDS) <= 0) {
                durationOfNanos(SharedUtils.convertUnit(nanos.toLong(), units, DurationUnit.NANOSECONDS))
            } else {
                durationOfLong(nanos.toLong(), units)
            }
        }

        @JvmStatic
        fun Closeable?.closeFinally(cause: Throwable?) {
            when (this) {
            null -> Unit
            else -> if (cause == null) {
                this.close()
            } else {
                try {
                    this.close()
                } catch (closeException: Throwable) {
                    com.bumptech.glide.e.a(cause, closeException)
                }
            }
            }
        }

        @JvmStatic
        fun coerceAtLeastFloat(value: Float, min: Float): Float {
            return if (value < min) min else value
        }

        @JvmStatic
        fun coerceAtMostFloat(value: Float, max: Float): Float {
            return if (value > max) max else value
        }

        @JvmStatic
        fun coerceInFloat(value: Float, min: Float, max: Float): Float {
            // A NaN value fails both comparisons and comes back as NaN. A NaN bound fails require
            // and throws.
            require(min <= max) { "Cannot coerce value to an empty range: maximum $max is less than minimum $min." }
            return if (value < min) min else if (value > max) max else value
        }

        @JvmStatic
        fun coerceInDouble(value: Double, minValue: Double, maxValue: Double): Double {
            // Unlike the Float version, a NaN bound does not throw here, because minValue >
            // maxValue is false.
            when {
            minValue > maxValue -> {
                throw IllegalArgumentException(
                    "Cannot coerce value to an empty range: maximum $maxValue is less than minimum $minValue."
                )
            }
            value < minValue -> return minValue
            value > maxValue -> return maxValue
            else -> return value
            }
        }

        @JvmStatic
        fun coerceInInt(value: Int, min: Int, max: Int): Int {
            require(min <= max) { "Cannot coerce value to an empty range: maximum $max is less than minimum $min." }
            return when {
            value < min -> min
            value > max -> max
            else -> value
            }
        }

        @JvmStatic
        fun <T : Comparable<T>> T.coerceInRange(range: ClosedFloatingPointRange<T>): T {
            if (range.isEmpty()) {
                throw IllegalArgumentException("Cannot coerce value to an empty range: $range.")
            } else if (range.lessThanOrEquals(this, range.start) && !range.lessThanOrEquals(
                    range.start,
                    this
                )
            ) {
                return range.start
            } else {
                return if (!range.lessThanOrEquals(range.endInclusive, this) || range.lessThanOrEquals(
                        this,
                        range.endInclusive
                    )
                ) this else range.endInclusive
            }
        }

        @JvmStatic
        fun configureGlideRegistry(glide: com.bumptech.glide.b_2, modelLoaderFactories: ArrayList<*>): com.bumptech.glide.j_2 {
            val bitmapPool = glide.b
            val glideContext = glide.d_2
            val applicationContext = glideContext.applicationContext
            val experiments = glideContext.h

            val registry = com.bumptech.glide.j_2()
            val headerParser = HeaderParser()
            val parserList = registry.g
            synchronized(parserList) {
                parserList.parsers.add(headerParser)
            }
            val sdkInt = Build.VERSION.SDK_INT
            if (sdkInt >= 27) {
                val exifParser = ExifHeaderParser()
                val exifParserList = registry.g
                synchronized(exifParserList) {
                    exifParserList.parsers.add(exifParser)
                }
            }
            val resources = applicationContext.resources
            val headerParsers = registry.e()
            val arrayPool = glide.e_2
            val bufferAnimatedDecoder = AnimatedBufferDecoder(applicationContext, headerParsers, bitmapPool, arrayPool)
            val fileDescriptorVideoDecoder = AdLoaderBuilderProxy(bitmapPool, ToolbarAdapter(22))
            val downsampler = BitmapDownsampler(
                registry.e(),
                resources.displayMetrics,
                bitmapPool,
                arrayPool
            )

            val bufferBitmapDecoder: DecoderContract<ByteBuffer, Bitmap>
            val streamBitmapDecoder: DecoderContract<InputStream, Bitmap>

            // This choice also decides the BitmapDrawable decoders below, which wrap the same two
            // decoders.
            if (sdkInt >= 28 && (experiments.values as Map<*, *>).containsKey(com.bumptech.glide.c_2::class.java)) {
                streamBitmapDecoder = PlatformImageDecoder(1)
                bufferBitmapDecoder = PlatformImageDecoder(0)
            } else {
                bufferBitmapDecoder = SampledBitmapDecoder(downsampler, 0)
                streamBitmapDecoder = TaggedDecoder(2, downsampler, arrayPool)
            }

            if (sdkInt >= 28) {
                registry.d(
                    "Animation",
                    InputStream::class.java,
                    Drawable::class.java,
                    AnimatedDrawableDecoder(TypedHolder(21, headerParsers, false, arrayPool), 1)
                )
                registry.d(
                    "Animation",
                    ByteBuffer::class.java,
                    Drawable::class.java,
                    AnimatedDrawableDecoder(TypedHolder(21, headerParsers, false, arrayPool), 0)
                )
            }

            val uriDrawableDecoder = UriDrawableDecoder(applicationContext)
            val streamResourceLoader = DelegateHolder(resources, 8)
            val uriResourceLoader = ResourceBackedFactory(resources, 1)
            val fileDescriptorResourceLoader = TaggedAdapter(resources, 13)
            val assetResourceLoader = ResourceBackedFactory(resources, 0)
            val bitmapEncoder = BitmapResourceEncoder(arrayPool)
            val bitmapBytesTranscoder = JsonStringWriter(3, 0.toByte())
            val animatedBytesTranscoder = ByteTranscoder(1)
            val contentResolver = applicationContext.contentResolver

            registry.b(ByteBuffer::class.java, LoaderFactory(5))
            registry.b(InputStream::class.java, TaggedAdapter(arrayPool, 14))
            registry.d("Bitmap", ByteBuffer::class.java, Bitmap::class.java, bufferBitmapDecoder)
            registry.d("Bitmap", InputStream::class.java, Bitmap::class.java, streamBitmapDecoder)

            val fingerprint = Build.FINGERPRINT
            // Build.FINGERPRINT is "robolectric" under Robolectric, where these file-descriptor
            // registrations are skipped.
            if ("robolectric" != fingerprint) {
                registry.d(
                    "Bitmap",
                    ParcelFileDescriptor::class.java,
                    Bitmap::class.java,
                    SampledBitmapDecoder(downsampler, 1)
                )
            }

            registry.d("Bitmap", ParcelFileDescriptor::class.java, Bitmap::class.java, fileDescriptorVideoDecoder)
            registry.d(
                "Bitmap",
                AssetFileDescriptor::class.java,
                Bitmap::class.java,
                AdLoaderBuilderProxy(bitmapPool, ToolbarAdapter(21))
            )
            val identityFactory = LoaderFactory.identity
            registry.a(Bitmap::class.java, Bitmap::class.java, identityFactory)
            registry.d("Bitmap", Bitmap::class.java, Bitmap::class.java, PassThroughDecoder(0))
            registry.c(Bitmap::class.java, bitmapEncoder)
            registry.d(
                "BitmapDrawable",
                ByteBuffer::class.java,
                BitmapDrawable::class.java,
                TaggedDecoder(resources, bufferBitmapDecoder)
            )
            registry.d(
                "BitmapDrawable",
                InputStream::class.java,
                BitmapDrawable::class.java,
                TaggedDecoder(resources, streamBitmapDecoder)
            )
            registry.d(
                "BitmapDrawable",
                ParcelFileDescriptor::class.java,
                BitmapDrawable::class.java,
                TaggedDecoder(resources, fileDescriptorVideoDecoder)
            )
            registry.c(
                BitmapDrawable::class.java,
                TypedHolder(16, bitmapPool, false, bitmapEncoder)
            )
            registry.d(
                "Animation", InputStream::class.java, AnimatedImage::class.java,
                AnimatedStreamDecoder(headerParsers, bufferAnimatedDecoder, arrayPool)
            )
            registry.d("Animation", ByteBuffer::class.java, AnimatedImage::class.java, bufferAnimatedDecoder)
            registry.c(AnimatedImage::class.java, ToolbarAdapter(25))
            registry.a(FrameDecoder::class.java, FrameDecoder::class.java, identityFactory)
            registry.d(
                "Bitmap",
                FrameDecoder::class.java,
                Bitmap::class.java,
                FrameBitmapDecoder(bitmapPool)
            )
            registry.d("legacy_append", Uri::class.java, Drawable::class.java, uriDrawableDecoder)
            registry.d(
                "legacy_append",
                Uri::class.java,
                Bitmap::class.java,
                TaggedDecoder(1, uriDrawableDecoder, bitmapPool)
            )
            registry.h(RewinderFactory(0))
            registry.a(File::class.java, ByteBuffer::class.java, LoaderFactory(6))
            registry.a(File::class.java, InputStream::class.java, FileLoaderFactory(LoaderFactory(9), 3))
            registry.d("legacy_append", File::class.java, File::class.java, PassThroughDecoder(2))
            registry.a(File::class.java, ParcelFileDescriptor::class.java, FileLoaderFactory(LoaderFactory(8), 3))
            registry.a(File::class.java, File::class.java, identityFactory)
            registry.h(com.bumptech.glide.load.data.l_2(arrayPool))

            if ("robolectric" != fingerprint) {
                registry.h(RewinderFactory(2))
            }

            val primitiveInt = Int::class.javaPrimitiveType!!
            registry.a(primitiveInt, InputStream::class.java, streamResourceLoader)
            registry.a(primitiveInt, ParcelFileDescriptor::class.java, fileDescriptorResourceLoader)
            registry.a(Int::class.javaObjectType, InputStream::class.java, streamResourceLoader)
            registry.a(Int::class.javaObjectType, ParcelFileDescriptor::class.java, fileDescriptorResourceLoader)
            registry.a(Int::class.javaObjectType, Uri::class.java, uriResourceLoader)
            registry.a(primitiveInt, AssetFileDescriptor::class.java, assetResourceLoader)
            registry.a(Int::class.javaObjectType, AssetFileDescriptor::class.java, assetResourceLoader)
            registry.a(primitiveInt, Uri::class.java, uriResourceLoader)
            registry.a(String::class.java, InputStream::class.java, DelegateHolder(7))
            registry.a(Uri::class.java, InputStream::class.java, DelegateHolder(7))
            registry.a(String::class.java, InputStream::class.java, LoaderFactory(12))
            registry.a(String::class.java, ParcelFileDescriptor::class.java, LoaderFactory(11))
            registry.a(String::class.java, AssetFileDescriptor::class.java, LoaderFactory(10))
            registry.a(Uri::class.java, InputStream::class.java, TaggedAdapter(applicationContext.assets, 11))
            registry.a(Uri::class.java, AssetFileDescriptor::class.java, AdLoadCallback(applicationContext.assets, 14))
            registry.a(Uri::class.java, InputStream::class.java, ContentStreamLoaderFactory(applicationContext))
            registry.a(Uri::class.java, InputStream::class.java, UriThumbnailFactory(applicationContext))

            // Scoped-storage loaders are added only on API 29 and up.
            if (sdkInt >= 29) {
                registry.a(
                    Uri::class.java,
                    InputStream::class.java,
                    ScopedStorageLoaderFactory(applicationContext, InputStream::class.java)
                )
                registry.a(
                    Uri::class.java,
                    ParcelFileDescriptor::class.java,
                    ScopedStorageLoaderFactory(applicationContext, ParcelFileDescriptor::class.java)
                )
            }

            registry.a(Uri::class.java, InputStream::class.java, TaggedAdapter(contentResolver, 15))
            registry.a(Uri::class.java, ParcelFileDescriptor::class.java, AdLoadCallback(contentResolver, 15))
            registry.a(Uri::class.java, AssetFileDescriptor::class.java, DelegateHolder(contentResolver, 9))
            registry.a(Uri::class.java, InputStream::class.java, LoaderFactory(13))
            registry.a(URL::class.java, InputStream::class.java, FrameStepLambda(17))
            registry.a(Uri::class.java, File::class.java, UriFileLoaderFactory(applicationContext))
            registry.a(RemoteUrl::class.java, InputStream::class.java, AdLoadCallback(16))
            registry.a(ByteArray::class.java, ByteBuffer::class.java, LoaderFactory(2))
            registry.a(ByteArray::class.java, InputStream::class.java, LoaderFactory(4))
            registry.a(Uri::class.java, Uri::class.java, identityFactory)
            registry.a(Drawable::class.java, Drawable::class.java, identityFactory)
            registry.d("legacy_append", Drawable::class.java, Drawable::class.java, PassThroughDecoder(1))
            registry.i(Bitmap::class.java, BitmapDrawable::class.java, ResourceBackedFactory(resources, 2))
            registry.i(Bitmap::class.java, ByteArray::class.java, bitmapBytesTranscoder)
            registry.i(
                Drawable::class.java,
                ByteArray::class.java,
                com.facebook.x_2(bitmapPool, bitmapBytesTranscoder, animatedBytesTranscoder, 7)
            )
            registry.i(AnimatedImage::class.java, ByteArray::class.java, animatedBytesTranscoder)
            val bufferVideoDecoder = AdLoaderBuilderProxy(bitmapPool, PatternItemListener(21))
            registry.d("legacy_append", ByteBuffer::class.java, Bitmap::class.java, bufferVideoDecoder)
            registry.d(
                "legacy_append",
                ByteBuffer::class.java,
                BitmapDrawable::class.java,
                TaggedDecoder(resources, bufferVideoDecoder)
            )

            val iter = modelLoaderFactories.iterator()
            // Only an empty list returns the registry; any element throws whatever v_2.b builds
            // from the iterator.
            if (iter.hasNext()) {
                throw com.airbnb.lottie.v_2.b(iter)
            }

            return registry
        }

        @JvmStatic
        fun shouldRetryFlush(response: FlushResponse, batchLimits: BatchLimits, pendingFrames: Int, logger: FlushLogger, isRetriableStatusCode: (Int) -> Boolean): Boolean {
            val responseCode = response.statusCode

            if (responseCode < 400) {
                logger.log("Flushing failed with $responseCode, let's try again soon.")
                return false
            }

            // With a single pending frame, a smaller batch cannot help, so the code goes on to the
            // retriable check.
            if (responseCode == 413 && pendingFrames > 1) {
                val currentMax = batchLimits.maxCount
                if (currentMax > 1) {
                    // Example: maxCount 50 with 30 pending gives 15. Then maxSize 100 halves to 50
                    // and is capped at the new count, 15. Both limits stay at least 1.
                    val nextCandidate = Math.min(currentMax, pendingFrames) / 2
                    val validNext = if (nextCandidate < 1) 1 else nextCandidate
                    batchLimits.maxCount = validNext

                    val halvedSize = batchLimits.maxSize / 2
                    val limitedSize = if (halvedSize <= validNext) halvedSize else validNext
                    batchLimits.maxSize = if (limitedSize >= 1) limitedSize else 1

                    logger.log("Flushing failed with $responseCode, let's try again with a smaller batch.")
                    return false
                }
            }

            if (isRetriableStatusCode(responseCode)) {
                logger.log("Flushing failed with $responseCode, let's try again soon.")
                return false
            }
            return true
        }
    }
}
