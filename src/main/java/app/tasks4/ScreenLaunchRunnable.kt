package app.tasks4

import app.colorpicker.CanvasEditFragment
import app.colorpicker.DownloadState
import app.colorpicker.PatternAdapter
import app.colorpicker.PatternItem
import app.colorpicker.PatternPayload
import app.filter.ui.FilterItemController
import app.filter.ui.FilterPayload
import app.handlers.FilterRepository
import app.handlers.HttpCall
import app.handlers.HttpCallback
import app.media2.MathUtils
import app.ui.BillingViewModel
import app.ui.DownloadProgress
import app.ui.DownloadProgress2
import app.ui.binding.FragmentTutorialBinding
import app.videoframes.ImageCallbackWrapper
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.HandlerThread
import android.preference.PreferenceManager
import androidx.media3.common.Format
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSourceEventListener
import com.google.android.gms.ads.AdView
import com.huawei.hms.network.file.api.Response
import com.huawei.hms.network.file.core.FileManagerException
import com.huawei.hms.network.file.core.f.j_2
import com.cyvitix.AddMusicApplication
import com.cyvitix.audiopicker.AddingMusic.NewRecordFragment
import com.cyvitix.splash.SplashActivity
import com.qonversion.android.sdk.internal.FacebookAttribution
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.HashSet
import kotlin.jvm.internal.Ref.IntRef
import kotlin.jvm.internal.Ref.ObjectRef
import app.concurrent.ExecutorOptions
import app.concurrent.ListenableFuture
import app.concurrent.TaskExecutor
import app.personalization.AssignmentHolder
import app.analytics.AnalyticsLogger
import app.inject.ProviderRef
import app.context.AppContextHolder
import app.io.FileUtil
import app.cache.BitmapCache
import yads.ChannelConfig
import yads.ChannelManager
import yads.ChannelOptions
import yads.ContextHandler
import yads.ContextOptions
import yads.BatchHandler
import yads.BatchOptions
import yads.Dispatcher
import yads.DispatchItem
import yads.DispatchOptions
import yads.ErrorReporter
import yads.EventDetails
import yads.EventHandler
import yads.EventPayload
import yads.EventSender
import yads.ProfileData
import yads.ProfileHandler
import yads.ProfileOptions
import yads.SessionConfig
import yads.SessionManager
import yads.SessionOptions
import yads.SetMerger
import yads.SetOptions
import yads.SetSource
import yads.SignalHandler
import yads.SignalOptions
import yads.SignalPayload
import yads.StateHandler
import yads.StateOptions
import yads.TaskConfig
import yads.TaskHandler
import yads.TaskOptions

/**
 * Runs one of several deferred actions, chosen by [type], on the captured [target], [arg1] and [arg2].
 */
class ScreenLaunchRunnable(
    val target: Any?,
    val arg1: Any?,
    val arg2: Any?,
    val type: Int
) : Runnable {
    override fun run() {

//@formatter:off
        when (type) {
            0 -> {
                val eventWrapper = target  as AssignmentHolder
                val cloneId = arg1         as String
                val response = arg2        as SyncLambdaOn

                val ref = eventWrapper.holder.connectorProvider as ProviderRef
                val analyticsConnector = ref.get() as AnalyticsLogger?

                if (analyticsConnector == null || response.canvasImages.length() < 1 || response.assignments.length() < 1) {
                    return
                }

                val currentMapping = response.canvasImages.optJSONObject(cloneId)

                if (currentMapping == null) {
                    return
                }

                val choiceId = currentMapping.optString("choiceId")

                if (choiceId.isEmpty()) {
                    return
                }

                val appliedMappings = eventWrapper.holder.loggedChoiceIds as MutableMap<String, String>

                synchronized(appliedMappings) {
                    if (choiceId == appliedMappings[cloneId]) {
                        return
                    }

                    appliedMappings[cloneId] = choiceId
                }

                val assignmentParams = Bundle().also {
                    it.putString        ("",                   cloneId)
                    it.putString        ("arm_value",          response.assignments.optString(cloneId))
                    it.putString        ("personalization_id", currentMapping.optString("personalizationId"))
                    it.putInt           ("arm_index",          currentMapping.optInt("armIndex", -1))
                    it.putString        ("group",              currentMapping.optString("group"))
                }

                analyticsConnector.logEvent("", "personalization_assignment", assignmentParams)

                val conversionParams = Bundle().also {
                    it.putString("_fpid", choiceId)
                }

                analyticsConnector.logEvent("", "", conversionParams)
            }
            1 -> {
                val splashActivity = target as SplashActivity

                splashActivity.videoView.stopPlayback()

                if (splashActivity.stopped) {
                    splashActivity.finish()
                } else {
                    val executorService =
                        AddMusicApplication.waveThread
                    val currentSettings =
                        PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext())
                    val isOnboardingShown =
                        currentSettings.getBoolean("onboarding_key", false)
                    if (!isOnboardingShown) {
                        splashActivity.startActivity(arg1 as Intent)
                    } else {
                        splashActivity.startActivity(arg2 as Intent)
                    }
                    splashActivity.finish()
                }
            }
            2 -> {
                val file  = target  as File
                val file2 = arg1    as File
                val context = arg2  as Context

                FileUtil
                    .delete(file)

                FileUtil
                    .delete(file2)


                MathUtils
                    .releasePickerPermissions(context)
            }
            3 -> {
                val adapter = target  as PatternAdapter
                val progress = arg1   as DownloadProgress
                val bitmap = arg2     as ObjectRef<*>
                val position = progress.status

                adapter.notifyItemChanged(position, PatternPayload("state", DownloadState.DOWNLOADED))

                adapter.notifyItemChanged(position, PatternPayload("thumbnail", bitmap.element))
            }
            4 -> {
                val adapter    = target as PatternAdapter
                val progress   = arg1   as DownloadProgress
                val retryItem  = arg2   as PatternItem
                val fragment   = (adapter.patternItemListener)
                val isSelected = progress.status == adapter.selectedPosition

                if (isSelected) {
                    if (retryItem.isPro) {
                        val viewModel   = (fragment as CanvasEditFragment).viewModel.value as BillingViewModel
                        val isSupported = viewModel.isSupported()

                        if (!isSupported) {
                            val sharedPrefs  = fragment.requireActivity().getSharedPreferences("canvas_patterns_unlock", 0)
                            val isUnlockedBySharedPrefs = sharedPrefs.getBoolean("is_unlocked", false)
                            if (!isUnlockedBySharedPrefs) {
                                fragment.showUnlockOrPurchase()
                                return
                            }
                        }
                    }

                    adapter.downloadListener.invoke(retryItem)
                }
            }
            5 -> {
                val adapter  = target as FilterItemController
                val position = arg1   as DownloadProgress2
                val data     = arg2   as FilterPayload

                adapter.notifyItemChanged(position.index, data)
            }
            6 -> {
                val httpCall = (target as FragmentTutorialBinding).call as HttpCall

                val tcpCall = httpCall.rawCall

                if (tcpCall.isCanceled()) {
                    (arg1 as HttpCallback).onFailure(httpCall, IOException("Canceled"))
                } else {
                    (arg1 as HttpCallback).onResponse(httpCall, arg2 as FilterRepository)
                }
            }
            7 -> {
                val httpCall = (target)   as FragmentTutorialBinding

                val call     = httpCall.call as HttpCall

                (arg1        as HttpCallback)
                    .onFailure(call,   arg2 as Throwable)
            }

            8 -> {
                val activity  = target as Activity
                val adView    = arg1   as AdView
                val count     = arg2   as IntRef

                val isActivityDestroyed = activity.isFinishing || activity.isDestroyed

                if (!(isActivityDestroyed || adView.parent == null)) {
                    count.element++

                    val cache = BitmapCache(28)

                    adView.b(ImageCallbackWrapper(cache))
                }
            }
            9 -> {
                val payload  = arg1             as EventPayload
                val details  = arg2             as EventDetails

                val handler  = target           as EventHandler

                handler.handle(payload, details)
            }
            10 -> {
                val event    = arg1             as EventPayload
                val details  = arg2             as EventDetails

                val events   = target           as EventSender
                events.handle(event, details)
            }

            11 -> {
                val result  = arg2              as ChannelOptions

                ChannelManager.handle(target as ChannelManager, arg1 as ChannelConfig, result)
            }
            12 -> {
                val options  = arg2             as SessionOptions

                SessionManager.handle(target as SessionManager, arg1 as SessionConfig, options)
            }
            13 -> {
                val inputEvents = target        as HashSet<*>
                val source      = arg1          as SetSource
                val options     = arg2          as SetOptions

                SetMerger.merge(inputEvents, source, options)
            }
            14 -> {
                val context   = arg1            as Context
                val options   = arg2            as ContextOptions

                ContextHandler.handle(target as ContextHandler, context, options)
            }

            15 -> {
                val options   = arg2            as BatchOptions

                BatchHandler.handle(target as BatchHandler, arg1 as SessionConfig, options)
            }
            16 -> {
                val options   = arg2            as TaskOptions

                TaskHandler.handle(target as TaskHandler, arg1 as TaskConfig, options)
            }
            17 -> {
                val payload      = arg1         as DispatchItem
                val options      = arg2         as DispatchOptions
                val dispatcher   = target       as Dispatcher

                dispatcher.handle(payload, options)
            }
            18 -> {
                val key          = arg1         as String
                val logError     = arg2         as Throwable

                val errorHandler = target       as ErrorReporter

                ErrorReporter.handle(errorHandler, key, logError)
            }
            19 -> {
                val data     = arg1         as SignalPayload
                val ads      = arg2         as SignalOptions
                val controller    = target as SignalHandler

                controller.handle(data, ads)
            }
            20 -> {
                val profileId   = arg1     as ProfileData
                val current     = arg2     as ProfileOptions
                val controller  = target   as ProfileHandler

                ProfileHandler.handle(controller, profileId, current)
            }
            21 -> {
                val options = arg2         as StateOptions

                StateHandler.handle(target as StateHandler, arg1 as SessionConfig, options)
            }
            22 -> {
                val future   = target    as ListenableFuture<*>
                val executor = arg1      as TaskExecutor
                val action   = arg2      as ExecutorOptions

                Util.c(future, executor, action)
            }
            23 -> {
                val executor = target    as TaskExecutor
                val block    = arg1      as Runnable

                Util.a(executor, block, arg2)
            }
            24 -> {
                val format = arg1        as Format
                val output = arg2        as DecoderReuseEvaluation

                val listeners = target   as AudioRendererEventListener.EventDispatcher

                AudioRendererEventListener.EventDispatcher.h(listeners, format, output)
            }
            25 -> {
                val callback  = arg1     as DrmSessionEventListener
                val exception = arg2     as Exception

                val listeners = target   as DrmSessionEventListener.EventDispatcher

                DrmSessionEventListener.EventDispatcher.e(listeners, callback, exception)
            }
            26 -> {
                val client = arg1        as MediaSourceEventListener
                val data   = arg2        as MediaLoadData

                val listeners = target   as MediaSourceEventListener.EventDispatcher

                MediaSourceEventListener.EventDispatcher.e(listeners, client, data)
            }
            27 -> {
                val exception   = target   as j_2
                val response    = arg1     as FileManagerException
                val retryPolicy = arg2     as Response

                j_2.d(exception, response, retryPolicy)
            }
            28 -> {
                val wavFile = arg1          as File
                val handlerThread = arg2    as HandlerThread

                NewRecordFragment
                    .processWaveAudio(
                        target as NewRecordFragment,
                        wavFile,
                        handlerThread
                    )
            }
            else -> {
                val first   = target       as FacebookAttribution
                val blocks  = arg1         as ContentResolver
                val self    = arg2         as WeakReference<*>

                FacebookAttribution.a(first, blocks, self)
            }
        }
        //@formatter:on
    }
}
