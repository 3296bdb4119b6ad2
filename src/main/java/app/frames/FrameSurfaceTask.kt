/*
 * Sets up or tears down a FrameSession's decode pipeline, chosen by mode. Mode 0 builds the
 * SurfaceTextures, the decoder's output Surface and a VideoDecoder; any other value releases them
 * and quits owner.captureThread. Setup holds frameLock and calls frameReady.signalAll on every
 * path, and owner.prepared tells the waiter whether setup succeeded.
 */
package app.frames

import android.graphics.SurfaceTexture
import android.view.Surface
import app.glutil.GlUtil
import java.nio.ByteBuffer
import kotlin.concurrent.withLock

internal class FrameSurfaceTask(
        private val owner: FrameSession,
        private val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> owner.frameLock.withLock {
                try {
                    val textureId = owner.textureId
                    val surfaceTexture = SurfaceTexture(textureId)
                    surfaceTexture.setDefaultBufferSize(owner.width, owner.height)
                    owner.eglState.attach(surfaceTexture)
                    owner.inputTextureId = GlUtil.createExternalTexture()
                    val inTex = SurfaceTexture(owner.inputTextureId)
                    owner.inputSurfaceTexture = inTex
                    val outSurface = Surface(inTex)
                    owner.inputSurface = outSurface
                    val dec = VideoDecoder()
                    // A trackIndex of -1 makes prepare return false when the file has no video
                    // track.
                    dec.trackIndex = -1
                    dec.path = owner.path
                    dec.surface = outSurface
                    ByteBuffer.allocate(1024 * 1024 * 4)
                    owner.decoder = dec
                    if (!dec.prepare()) {
                        owner.prepared = false
                        owner.frameReady.signalAll()
                    } else {
                        // The listener is attached before prepared is set, so the decoder's first
                        // rendered frame already has a handler.
                        owner.inputSurfaceTexture!!.setOnFrameAvailableListener(FrameAvailableListener(owner))
                        owner.prepared = true
                        owner.frameReady.signalAll()
                    }
                } catch (e: Exception) {
                    // Any exception during setup, including a failed codec lookup inside prepare,
                    // is reported as prepared=false.
                    owner.prepared = false
                    owner.frameReady.signalAll()
                }
            }
            else -> {
                // Teardown releases the decoder before the Surface it renders into, then the
                // SurfaceTextures, and quits the thread last.
                val dec = owner.decoder!!
                dec.release()
                owner.inputSurfaceTexture!!.release()
                owner.inputSurface!!.release()
                val inst = owner.eglState.surfaceTexture
                if (inst != null) {
                    inst.release()
                }
                owner.captureThread.quit()
            }
        }
    }
}
