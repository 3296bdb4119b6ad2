/*
 * Holds the state of a frame capture session whose work runs on its own HandlerThread,
 * "AV_FrameCapture". The constructor starts that thread, builds a Handler on its looper, sets a
 * default size of 1920x1080 and puts the EGL display, context and surface into their "none"
 * values. prepare posts a FrameSurfaceTask to that thread, then blocks the caller on frameReady
 * for at most 500 ms before reporting the prepared flag. The frame, size, texture and surface
 * fields are shared between the caller and the capture thread.
 */
package app.frames;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class FrameSession {
  public final ReentrantLock frameLock;
  public final Condition frameReady;

  public final Handler handler;
  public Surface inputSurface;
  public SurfaceTexture inputSurfaceTexture;
  public boolean prepared;
  public final HandlerThread captureThread = new HandlerThread("AV_FrameCapture");
  public final ReentrantLock readLock = new ReentrantLock();
  public final Condition readyCondition = readLock.newCondition();
  public final FrameComposer eglState;
  public final int timeoutMs = 10001;
  public int width;
  public int height;
  public Bitmap frame;
  public int captureCount;
  /** The texture of the SurfaceTexture the frames are drawn on (the EGL window surface's, never sampled). */
  public int textureId;
  /** The external texture the decoder's frames arrive in, through inputSurfaceTexture. */
  public int inputTextureId;

  public VideoDecoder decoder;
  public FrameSession() {
    this.frameLock = new ReentrantLock();
    this.frameReady = frameLock.newCondition();
    this.width = 1920;
    this.height = 1080;
    this.eglState = new FrameComposer();
    // The EGL fields start at the EGL14 "no" values rather than null, so they can be checked
    // against those constants.
    this.eglState.display = EGL14.EGL_NO_DISPLAY;
    this.eglState.context = EGL14.EGL_NO_CONTEXT;
    this.eglState.eglSurface = EGL14.EGL_NO_SURFACE;
    // The thread must be started before getLooper is called, because HandlerThread only has a
    // looper while it is running.
    this.captureThread.start();
    this.handler = new Handler(this.captureThread.getLooper());
  }
  public String path;

  public boolean prepare() {
    // The surface setup runs on the capture thread, not on the caller's thread.
    this.handler.post(new FrameSurfaceTask(this, 0));
    this.frameLock.lock();
    try {
      // The wait ends on a signal or after 500 ms; its return value is ignored, so only the
      // prepared flag decides the result.
      this.frameReady.await(500L, TimeUnit.MILLISECONDS);
    } catch (InterruptedException e) {
      e.getLocalizedMessage();
      e.printStackTrace();
    } finally {
      this.frameLock.unlock();
    }
    // Returns whatever prepared holds after the wait, which is false unless it was set by then.
    return this.prepared;
  }
}
