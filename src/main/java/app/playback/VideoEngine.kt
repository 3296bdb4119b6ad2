/*
 * Drives a video preview by decoding frames from one or two clip readers into GL textures and
 * drawing them through a rotation pass, a lookup or GLSL filter and a compositor onto an EGL
 * window surface. The constructor builds the GL objects only when the composition holds at least
 * one video. After that, prepare starts the task thread and beginSeek starts the seek thread, both
 * on reused PlaybackTask runnables, while play and pause only change the state under stateLock and
 * wake its waiters. The companion lock serializes surface swaps, resource rebuilds and redraws
 * across all engines. release must come last: it stops both threads before it frees the GL
 * objects.
 */
package app.playback

import app.adsutil.AdUtils
import analytics.EventDispatcher
import analytics.EventParameter
import androidx.appcompat.app.AppCompatActivity
import android.content.Context
import android.opengl.GLES20
import app.render.FrameCompositor
import app.draw.DrawTask
import app.gl.EglSurface
import app.exposure.FrameConverter
import app.ui.EffectFilter
import app.ui.FilterAssets
import app.ui.FilterRenderer
import app.ui.LookupFilter
import app.gl.GlContext
import app.gl.GlTexture
import app.graphics.path.Composition
import app.filter.ui.RenderMode
import app.gl.filter.BlitPass
import app.video.editor.AppState
import app.media2.EffectFrames
import player.VideoPlayerListener

/**
 * Core video rendering engine
 */
class VideoEngine(
    context: Context?,
    eglSurface: EglSurface?,
    @JvmField var frameSource: Composition?,
    amplitudaCallback: VideoPlayerListener?
) {
    // The screens hand in their activity and the EGL window surface of their preview, which they
    // only build the player with once the surface exists.
    @JvmField val context = context as AppCompatActivity
    /**
     * Volatile because setOutputSurface replaces it under lock while renderFrame reads it without
     * that lock; a null surface at construction throws at the non-null assertion.
     */
    @JvmField @Volatile var eglHelper: EglSurface = eglSurface!!

    
    companion object {
        /**
         * Read and incremented once per construction to suffix name, so the first engine is
         * VideoEngine-0.
         */
        var instanceCounter = 0
        /**
         * Shared by every engine; held around initial setup, releaseResources, setOutputSurface,
         * redrawCurrent and applyOrientation.
         */
        @JvmField
        val lock = Any()

        /**
         * Decodes the next frames into the textures and draws them
         */
        @JvmStatic
        fun renderFrame(engine: VideoEngine, firstReader: AsyncVideoDecoder?, secondReader: AsyncVideoDecoder?) {
            System.currentTimeMillis()
            // With no first reader this call draws nothing and leaves both frame fields as they
            // were.
            if (firstReader != null) {
                try {
                    // The surface is made current on the calling thread before any GL call, and
                    // the viewport is set to its full size so the draw fills it.
                    engine.eglHelper.makeCurrent()
                    synchronized(GlContext.instance.lock) {
                        GLES20.glViewport(0, 0, engine.eglHelper.width(), engine.eglHelper.height())
                    }
                    // The returned status is kept in currentFrame; its status and timeIfVideo
                    // choose below whether and how a frame is drawn.
                    engine.currentFrame = firstReader.feedBuffer(engine.mainProgram, engine.bufferA)
                    val appState = AppState.instance
                    if (appState.maskEnabled) {
                        // When maskEnabled is set, the caller must pass a second reader, or the
                        // assertion throws and the catch block clears both frames.
                        engine.secondFrame = secondReader!!.feedBuffer(engine.mainProgram, engine.bufferB)
                    }
                    // Looked up at the timeline position, which is the frame time plus the
                    // reader's seekOffset; a value different from lastFilterType makes
                    // applyOrientation rebuild the renderer for it.
                    val orientation = appState.getVolumeAt(engine.currentFrame!!.timeIfVideo + firstReader.seekOffset)
                    if (appState.lastFilterType != orientation) {
                        engine.applyOrientation(orientation)
                        // applyOrientation detaches the surface at its end, so it is made current
                        // again before drawing.
                        engine.eglHelper.makeCurrent()
                    }
                    // Only frames with status 2 are drawn, and lastPts is only updated for them.
                    // With filters off, bufferA goes to the renderer into framebuffer 0; with
                    // filters on, it passes through drawFrame.
                    if (appState.lastFilterType == 1 && engine.currentFrame!!.status == 2) {
                        engine.lastPts = engine.currentFrame!!.timeIfVideo
                        if (!appState.filtersEnabled) {
                            appState.renderer.draw(DrawTask(engine.bufferA), 0)
                        } else {
                            engine.drawFrame(engine.bufferA, false)
                        }
                    } else if (appState.maskEnabled) {
                        val firstPts = engine.currentFrame!!.timeIfVideo
                        val secondPts = engine.secondFrame!!.timeIfVideo
                        // Both frames must have status 2; if either does not, nothing is drawn on
                        // this call and lastPts keeps its value.
                        if (engine.secondFrame!!.status == 2 && engine.currentFrame!!.status == 2) {
                            engine.lastPts = engine.currentFrame!!.timeIfVideo
                            val pts = engine.currentFrame!!.timeIfVideo
                            if (!appState.filtersEnabled) {
                                // With filters off, the two textures are mixed straight into
                                // framebuffer 0. With filters on, they are mixed into mixBuffer,
                                // which drawFrame then treats as already mixed.
                                EffectFrames.drawEffectFrame(
                                    engine.bufferA!!, engine.bufferB!!, pts,
                                    engine.context, 0
                                )
                            } else {
                                EffectFrames.drawEffectFrame(
                                    engine.bufferA!!, engine.bufferB!!, pts,
                                    engine.context, engine.mixBuffer!!.framebufferIds[0]
                                )
                                engine.drawFrame(engine.mixBuffer, true)
                            }
                        }
                    }
                    // Detached so the surface can be made current on another thread, as
                    // releaseResources and redrawCurrent do.
                    engine.eglHelper.detachCurrent()
                } catch (e: Exception) {
                    // Any failure also detaches as a best effort and clears both frames, so no
                    // status from the failed call stays behind.
                    e.printStackTrace()
                    e.toString()
                    try {
                        engine.eglHelper.detachCurrent()
                    } catch (ignored: Exception) {
                    }
                    engine.currentFrame = null
                    engine.secondFrame = null
                }
            }
        }

        /**
         * Stores the playback position and passes it on to the callback
         */
        @JvmStatic
        fun updateProgress(engine: VideoEngine, position: Long, allowRewind: Boolean, forced: Boolean) {
            System.currentTimeMillis()
            // Once release has started, later progress reports are dropped and the callback hears
            // nothing.
            if (!engine.released) {
                val duration = AppState.instance.durationUs
                var newPosition = position
                // Without allowRewind, the position only moves forward: a report of 4000 after
                // 5000 keeps 5000.
                if (!allowRewind) {
                    newPosition = Math.max(newPosition, engine.position)
                }
                engine.position = newPosition
                if (duration > 0L) {
                    val percent = 100L * newPosition / duration
                }
                // The callback hears the stored position, not the raw one passed in.
                if (engine.callback != null) {
                    System.currentTimeMillis()
                    (engine.callback as VideoPlayerListener).onPlaybackProgress(newPosition, allowRewind, forced)
                }
            }
        }
    }

    // State machine states
    private val STATE_IDLE = 0
    /**
     * The state is IDLE until the constructor finds a video, READY after setup, PLAYING or PAUSED
     * by play, pause, prepare and beginSeek, and STOPPED after release.
     */
    private val STATE_READY = 1
    private val STATE_PLAYING = 2
    private val STATE_PAUSED = 3
    private val STATE_STOPPED = 4

    @JvmField
    var name = "VideoEngine-${instanceCounter++}"
    @JvmField
    @Volatile var position = 0L
    val positionUs: Long get() = position
    @JvmField
    @Volatile var mediaTime = 0L
    @JvmField
    var state = STATE_IDLE
    @JvmField
    val stateLock = Object()
    
    @JvmField
    @Volatile var paused: Boolean = false
    @JvmField
    @Volatile var released: Boolean = false
    
    @JvmField
    @Volatile var currentFrame: DecodeStatus? = null
    @JvmField
    @Volatile var secondFrame: DecodeStatus? = null
    
    // Threads and tasks
    var taskThread: Thread? = null
    /**
     * A non-null value means a seek loop is running; beginSeek returns early while it is set, and
     * finishSeek clears it.
     */
    var seekThread: Thread? = null
    @JvmField
    val taskRunnable = PlaybackTask(this, 0)
    @JvmField
    val seekRunnable = PlaybackTask(this, 1)
    @JvmField
    val callback: AppCompatActivity? = amplitudaCallback as AppCompatActivity?

    // OpenGL components
    @JvmField
    var mainProgram: EffectFilter? = null
    @JvmField
    var bufferA: GlTexture? = null
    @JvmField
    var bufferB: GlTexture? = null
    var glslProgram: FilterRenderer? = null
    var displayBuffer: GlTexture? = null
    var rotationFilter: BlitPass? = null
    @JvmField
    var mixBuffer: GlTexture? = null
    var outputRenderer: FrameCompositor? = null
    var lookupProgram: LookupFilter? = null
    var frameRenderer: FrameConverter? = null
    
    @JvmField
    @Volatile var seekTarget = 0L
    @JvmField
    var lastPts = 0L

    /**
     * The preview size is recorded even when the composition has no video; in that case state
     * stays IDLE and every GL object stays null.
     */
    init {
        val appState = AppState.instance
        appState.previewWidth = eglHelper.width()
        appState.previewHeight = eglHelper.height()
        
        if (frameSource != null && frameSource!!.getVideos().size >= 1) {
            applyOrientation(1)
            
            // Made current, built and detached under the shared lock so no other engine's GL work
            // interleaves.
            synchronized(lock) {
                eglHelper.makeCurrent()
                initResources()
                eglHelper.detachCurrent()
            }
            
            state = STATE_READY
        }
    }

    /**
     * Starts the engine task thread
     */
    fun prepare(paused: Boolean) {
        // Leaves the engine in PAUSED whatever the argument is; the argument sets both paused and
        // settling, so a paused start is also settling.
        synchronized(stateLock) {
            state = STATE_PAUSED
            this.paused = paused
            settling = paused
        }
        
        taskThread = Thread(taskRunnable, "VideoEngineTask")
        taskThread?.start()
    }

    /**
     * Starts the seek loop
     */
    fun beginSeek() {
        val startTime = System.currentTimeMillis()
        
        // Only one seek loop runs at a time, so a second call while one is running does nothing.
        if (seekThread != null) {
            return
        }

        synchronized(stateLock) {
            paused = false
            state = STATE_PAUSED
            // This seek supersedes the frame still to show from the last one; its own finish waits for its frame.
            settling = false
            val elapsed = System.currentTimeMillis() - startTime
        }
        
        // The seek starts from the current media time, and both frames are dropped so nothing
        // decoded before the seek is drawn.
        seekTarget = mediaTime
        currentFrame = null
        secondFrame = null
        
        seekThread = Thread(seekRunnable, "VideoEngineSeek")
        seekThread?.start()
        
        val totalTime = System.currentTimeMillis() - startTime
    }

    /**
     * Seeks to a specific time
     */
    fun seekTo(time: Long, flush: Boolean = false) {
        // Without a first clip it returns before seekTarget changes.
        val firstReader = frameSource!!.getVideoClip(0) ?: return
        val secondReader = if (AppState.instance.maskEnabled)
            frameSource!!.getVideoClip(1) else null

        // seekTarget keeps the timeline time, while the readers are given the source time from
        // toSourceTime.
        seekTarget = time

        // With flush set, the readers are resumed before the new timestamp is recorded.
        if (flush) {
            firstReader.resume()
            if (AppState.instance.maskEnabled && secondReader != null) {
                secondReader.resume()
            }
        }

        val targetPts = AppState.instance.toSourceTime(time)

        firstReader.recordTimestamp(targetPts)
        if (AppState.instance.maskEnabled && secondReader != null) {
            secondReader.recordTimestamp(targetPts)
        }
    }

    /**
     * Waits until the frame readers are ready, retrying up to six times
     */    
    fun waitForFrames(retryCount: Int) {
        // ready stays false if any call throws, which counts as not ready and is retried.
        var ready = false
        try {
            val firstReader = frameSource!!.getVideoClip(0)
            val secondReader = if (AppState.instance.maskEnabled)
                frameSource!!.getVideoClip(1) else null

            if (firstReader != null) {
                ready = if (AppState.instance.maskEnabled) {
                    firstReader.resume() && secondReader!!.resume()
                } else {
                    firstReader.resume()
                }
            }
        } catch (e: Exception) {
            e.toString()
        }

        // Starting at 0, it sleeps up to six times at 250 ms each, 1.5 s in all, and the seventh
        // failed check returns. Because the test is equality, a start above 6 keeps retrying until
        // ready or interrupted.
        if (!ready && retryCount == 6) {
            return
        }

        try {
            // Thread.interrupted also clears the interrupt flag, so the calling thread no longer
            // reads as interrupted after this returns. An interrupt during the sleep is printed
            // and ends the retries.
            if (Thread.interrupted()) {
                return
            }
            
            if (!ready) {
                Thread.sleep(250)
                waitForFrames(retryCount + 1)
            }
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    /**
     * Stops the engine
     */
    fun release() {
        released = true
        // Each join blocks the caller until that thread ends, and the seek thread is stopped
        // before the task thread.
        seekThread?.interrupt()
        // Each is waited for, as a thread that is interrupted mid-frame still finishes it.
        seekThread?.join()
        seekThread = null
        taskThread?.interrupt()
        taskThread?.join()
        taskThread = null
        
        // GL objects are freed only after both threads have ended, so no frame can use a freed
        // texture. Waiters on stateLock then wake to STOPPED.
        releaseResources()
        synchronized(stateLock) {
            state = STATE_STOPPED
            (stateLock as java.lang.Object).notifyAll()
        }
        System.gc()
    }

    /**
     * Releases all resources
     */
    fun releaseResources() {
        synchronized(lock) {
            // The labeled block only skips the GL deletes: when making the surface current fails,
            // an event is reported, and the fields below are still set to null without being
            // deleted.
            run releaseGl@{
                try {
                    if (eglHelper == null) {
                        return@releaseGl
                    }
                    // Detaching and then making it current moves the context onto this thread
                    // before the deletes.
                    eglHelper.detachCurrent()
                    eglHelper.makeCurrent()
                } catch (e: Exception) {
                    // The event carries a single parameter map keyed by parameterName.
                    val params = arrayListOf(EventParameter("null", "null"))
                    EventDispatcher.notifyEventProperties(
                        "make_current_issue_occurred",
                        params.associateBy({ it.parameterName }, { it.value as Any })
                    )
                    return@releaseGl
                }

                // Each release is null-safe, so a partly built set of resources is handled too.
                bufferA?.release()
                bufferB?.release()
                mixBuffer?.release()
                displayBuffer?.release()

                outputRenderer?.release()

                mainProgram?.let {
                    // A program is deleted only when its id is nonzero.
                    if (it.program != 0) {
                        GLES20.glDeleteProgram(it.program)
                    }
                    it.vertexBuffer?.clear()
                }

                rotationFilter?.release()

                glslProgram?.let { renderer ->
                    if (renderer.program != 0) {
                        GLES20.glDeleteProgram(renderer.program)
                    }
                    renderer.texCoordBuffer?.clear()
                    renderer.positionBuffer?.clear()
                    renderer.rotateFrameInverse?.release()
                    renderer.rotateFrame?.release()
                    renderer.frameTexture?.release()
                    renderer.rotatedTexture?.release()
                }

                lookupProgram?.let { lookup ->
                    if (lookup.program != 0) {
                        GLES20.glDeleteProgram(lookup.program)
                    }
                    lookup.vertexBuffer?.clear()
                    lookup.texCoordBuffer?.clear()
                }

                frameRenderer?.release()

                // A nonzero pending filter type is handed back to AppState for release.
                val textureId = AppState.instance.pendingFilterType
                if (textureId != 0) {
                    AppState.releaseRenderer(textureId)
                }

                // The final detach is a best effort, and its failure is ignored.
                try {
                    eglHelper.detachCurrent()
                } catch (ignored: Exception) {
                }
            }

            // Set to null in every case, including when making the surface current failed above.
            bufferA = null
            bufferB = null
            mixBuffer = null
            displayBuffer = null
            outputRenderer = null
            mainProgram = null
            rotationFilter = null
            glslProgram = null
            lookupProgram = null
            frameRenderer = null
        }
        System.gc()
    }

    /**
     * Initializes OpenGL resources
     */
    fun initResources() {
        // The caller must have the surface current, as the constructor and setOutputSurface do,
        // and the four textures take the current surface size so they match the viewport in
        // renderFrame.
        synchronized(GlContext.instance.lock) {
            mainProgram = EffectFilter(0)
            mainProgram!!.init()
            
            bufferA = GlTexture.create(eglHelper.width(), eglHelper.height())
            bufferB = GlTexture.create(eglHelper.width(), eglHelper.height())
            displayBuffer = GlTexture.create(eglHelper.width(), eglHelper.height())
            mixBuffer = GlTexture.create(eglHelper.width(), eglHelper.height())
            
            outputRenderer = FrameCompositor(false)
            
            glslProgram = FilterRenderer(false)
            // The rotation is reversed into 0..359: an AppState rotation of 90 gives 270, and 0
            // gives 360 % 360 = 0.
            val rotation = (360 - AppState.instance.rotation) % 360
            rotationFilter = BlitPass(rotation)
            rotationFilter!!.init(AdUtils.createFilterForType(1))
            lookupProgram = LookupFilter()
            frameRenderer = FrameConverter()
            frameRenderer!!.setup(eglHelper.width(), eglHelper.height())
        }
    }

    /**
     * Sets the OpenGL surface
     */
    fun setOutputSurface(surface: EglSurface?) {
        // Releases the old surface and adopts the new one, then rebuilds every GL object at the
        // new size. A null surface throws at the assertion after the old one is already released.
        synchronized(lock) {
            if (eglHelper != null) {
                eglHelper.release()
            }
            eglHelper = surface!!
            // Detaching and then making it current binds the new surface to this thread.
            eglHelper.detachCurrent()
            eglHelper.makeCurrent()
            
            AppState.instance.previewWidth = eglHelper.width()
            AppState.instance.previewHeight = eglHelper.height()
            
            // releaseResources ends by detaching, so the surface is made current again before
            // rebuilding.
            releaseResources()
            eglHelper.makeCurrent()
            initResources()
            eglHelper.detachCurrent()
        }
        
        // Runs after the lock is released, as in the constructor, to set the renderer up again for
        // the new size.
        applyOrientation(1)
    }

    /**
     * Draws a frame
     */
    fun drawFrame(texture: GlTexture?, isSplitMode: Boolean) {
        // A null texture draws nothing.
        if (texture == null) {
            return
        }
        
        // Without split mode, the texture is rotated into displayBuffer, filtered into mixBuffer,
        // and mixBuffer is converted and composed to framebuffer 0. If the mode is neither LOOKUP
        // nor GLSL, no filter runs and mixBuffer keeps its earlier contents.
        if (!isSplitMode) {
            rotationFilter!!.draw(DrawTask(texture), displayBuffer!!.framebufferIds[0])
            
            if (FilterAssets.renderMode == RenderMode.LOOKUP) {
                lookupProgram!!.apply(mixBuffer!!.framebufferIds[0], displayBuffer!!)
            } else if (FilterAssets.renderMode == RenderMode.GLSL) {
                glslProgram!!.render(displayBuffer!!, mixBuffer!!.framebufferIds[0], mediaTime.toInt())
            }
            
            outputRenderer!!.compose(0, frameRenderer!!.convert(mixBuffer!!))
        } else {
            // In split mode the input is already mixed, so rotation is skipped and the roles swap:
            // mixBuffer is filtered into displayBuffer, and displayBuffer is composed.
            if (FilterAssets.renderMode == RenderMode.LOOKUP) {
                lookupProgram!!.apply(displayBuffer!!.framebufferIds[0], mixBuffer!!)
            } else if (FilterAssets.renderMode == RenderMode.GLSL) {
                glslProgram!!.render(mixBuffer!!, displayBuffer!!.framebufferIds[0], mediaTime.toInt())
            }
            
            outputRenderer!!.compose(0, frameRenderer!!.convert(displayBuffer!!))
        }
    }

    /**
     * Redraws current frame
     */
    fun redrawCurrent() {
        // Skipped while playing or while a seek thread is active, and no reader is read here: it
        // redraws from whatever the textures already hold.
        if (state == STATE_PLAYING || isBusy()) {
            return
        }
        
        try {
            synchronized(lock) {
                eglHelper.detachCurrent()
                eglHelper.detachCurrent()
                eglHelper.makeCurrent()
                eglHelper.swapBuffers()
                
                currentFrame = null
                secondFrame = null
                
                eglHelper.detachCurrent()
                eglHelper.makeCurrent()
                
                // With a mask, bufferA and bufferB are mixed at mediaTime into mixBuffer first;
                // otherwise bufferA is drawn alone.
                if (AppState.instance.maskEnabled) {
                    EffectFrames.drawEffectFrame(
                        bufferA!!, bufferB!!, mediaTime,
                        context, mixBuffer!!.framebufferIds[0]
                    )
                    drawFrame(mixBuffer, true)
                } else {
                    drawFrame(bufferA, false)
                }
                
                eglHelper.detachCurrent()
                eglHelper.makeCurrent()
                // Swapped after drawing so the redrawn frame reaches the window, then both frames
                // are cleared.
                eglHelper.swapBuffers()
                
                currentFrame = null
                secondFrame = null
                
                eglHelper.detachCurrent()
            }
        } catch (e: Exception) {
            // On failure, it only detaches as a best effort; no redraw is retried.
            e.printStackTrace()
            try {
                eglHelper.detachCurrent()
            } catch (ignored: Exception) {
            }
        }
    }

    fun play() {
        // Wakes any thread waiting on stateLock so it sees PLAYING.
        synchronized(stateLock) {
            state = STATE_PLAYING
            (stateLock as java.lang.Object).notifyAll()
            System.currentTimeMillis()
        }
    }

    fun pause() {
        synchronized(stateLock) {
            // Wakes any thread waiting on stateLock so it sees PAUSED.
            state = STATE_PAUSED
            (stateLock as java.lang.Object).notifyAll()
        }
    }

    /**
     * Applies orientation
     */
    fun applyOrientation(orientation: Int) {
        // Made current, set up and detached under the shared lock; a RuntimeException is swallowed
        // and the method returns.
        synchronized(lock) {
            try {
                eglHelper.makeCurrent()
                AppState.instance.initRenderer(orientation, eglHelper.width(), eglHelper.height(), false)
                eglHelper.detachCurrent()
            } catch (e: RuntimeException) {
                return
            }
        }
    }

    /**
     * Interrupts seek operation
     */
    fun finishSeek() {
        // The field is cleared before the interrupt so beginSeek can start a new loop at once.
        // settling is set only when a loop was running, and the old thread is not joined.
        val seek = seekThread
        seekThread = null
        if (seek != null) settling = true
        seek?.interrupt()
    }

    /**
     * Checks if seeking is active
     */
    /**
     * True from a prepare or the end of a seek until the first frame after it is on screen
     * (the listener hears onRenderReady then) or a new seek loop begins; a seek asked meanwhile waits for it.
     */
    @JvmField @Volatile var settling = false

    /**
     * True unless a prepare or finished seek is still waiting for its first frame.
     */
    fun isIdle(): Boolean = !settling

    /**
     * The field is read once into a local, and a seek thread that has been interrupted but not yet
     * cleared does not count as busy.
     */
    fun isBusy(): Boolean {
        val seek = seekThread
        return seek != null && !seek.isInterrupted
    }
}
