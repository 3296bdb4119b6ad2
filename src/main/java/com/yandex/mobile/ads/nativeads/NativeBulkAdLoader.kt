package com.yandex.mobile.ads.nativeads

import android.content.Context
import com.yandex.mobile.ads.common.AdRequest
import kotlinx.coroutines.suspendCancellableCoroutine
import yads.a00
import yads.at3
import yads.b00
import yads.b12
import yads.c00
import yads.c12
import yads.cq3
import yads.d10
import yads.d4_2
import yads.e00
import yads.e10
import yads.e52
import yads.f32
import yads.g12
import yads.h10
import yads.m12
import yads.nt3
import yads.p12
import yads.pr
import yads.q12
import yads.z10

/**
 * Loader of bulk of native ads.
 */
class NativeBulkAdLoader(context: Context) {

    /**
     * Built first because the core loader takes this module as a constructor argument.
     */
    private val sdkEnvironmentModule = nt3(context)
    private val coreNativeAdLoader = h10(context, sdkEnvironmentModule)
    private val nativeAdRequestConfigurationConverter = h()
    private val adLoadResultConverter = f32()

    /**
     * Cancels ads loading.
     */
    fun cancelLoading() {
        coreNativeAdLoader.a()
    }

    /**
     * Load bulk of native ads.
     *
     * @param adRequest An [AdRequest] object with targeting information.
     * @param adsCount Number of ads to load.
     * @param listener Listener to be notified of the loading result.
     */
    fun loadAds(
        adRequest: AdRequest,
        adsCount: Int,
        listener: NativeBulkAdLoadListener,
    ) {
        // Delegates with default NativeAdOptions, so both callback overloads share one
        // configuration path.
        loadAds(adRequest, adsCount, NativeAdOptions(), listener)
    }

    /**
     * Load bulk of native ads.
     *
     * @param adRequest An [AdRequest] object with targeting information.
     * @param adsCount Number of ads to load.
     */
    suspend fun loadAds(
        adRequest: AdRequest,
        adsCount: Int,
    ): NativeBulkAdLoadResult {
        // Delegates with default NativeAdOptions, so both suspending overloads share one path.
        return loadAds(adRequest, adsCount, NativeAdOptions())
    }

    /**
     * Load bulk of native ads.
     *
     * @param adRequest An [AdRequest] object with targeting information.
     * @param adsCount Number of ads to load.
     * @param options Native ad options.
     * @param listener Listener to be notified of the loading result.
     */
    fun loadAds(
        adRequest: AdRequest,
        adsCount: Int,
        options: NativeAdOptions,
        listener: NativeBulkAdLoadListener,
    ) {
        val configuration = nativeAdRequestConfigurationConverter.a(adRequest, options)
        val wrapper = at3(listener)
        z10.a(
            coreNativeAdLoader.c,
            d10(wrapper),
            e10(coreNativeAdLoader, configuration, adsCount, wrapper, null),
        )
    }

    /**
     * Load bulk of native ads.
     *
     * @param adRequest An [AdRequest] object with targeting information.
     * @param adsCount Number of ads to load.
     * @param options Native ad options.
     */
    suspend fun loadAds(
        adRequest: AdRequest,
        adsCount: Int,
        options: NativeAdOptions,
    ): NativeBulkAdLoadResult {
        val configuration = nativeAdRequestConfigurationConverter.a(adRequest, options)
        val loaderContext = coreNativeAdLoader.a.a
        val loadContext = q12(coreNativeAdLoader.b, pr.a(loaderContext, loaderContext))
        val bulkLoader = coreNativeAdLoader.d
        // Suspends until the callback registered on the controller resumes the continuation with a
        // c00 result.
        val coreResult = suspendCancellableCoroutine<c00> { continuation ->
            val params = p12(configuration, e52.BULK, loadContext, adsCount)
            val task = g12(bulkLoader.a, bulkLoader.b, params, bulkLoader, e00.NATIVE)
            // The task is registered with the bulk loader before it starts, and the same task and
            // loader are handed to the cancellation handler.
            bulkLoader.d.add(task)
            val callback = b12(continuation)
            val controller = task.b.z
            // The callback is attached before task.b() runs, so the continuation is in place
            // before loading begins.
            controller.e = callback
            controller.c.a(controller.d, callback, controller.f)
            task.b()
            // Cancelling the calling coroutine passes this task and its loader to c12.
            continuation.invokeOnCancellation(c12(task, bulkLoader))
        }
        // The when has only the b00 and a00 branches. On success each m12 becomes one ad. On
        // failure the d4_2 is converted to an error.
        return when (coreResult) {
            is b00 -> NativeBulkAdLoadResult.Success((coreResult.a as Iterable<m12>).map { g_2(it) })
            is a00 -> NativeBulkAdLoadResult.Failure(cq3.a(coreResult.a as d4_2))
        }
    }
}
