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
  public Surface surface;
  public SurfaceTexture surfaceTexture;
  public boolean frameAvailable;
  /**
   * Frame work runs on this dedicated thread, and the handler posts to its looper.
   */
  public final HandlerThread captureThread = new HandlerThread("AV_FrameCapture");
  public final ReentrantLock readLock = new ReentrantLock();
  public final Condition readyCondition = readLock.newCondition();
  public final com.facebook.e eglState;
  public final int timeoutMs = 10001;
  public int width;
  public int height;
  public Bitmap latestFrame;
  public int captureCount;

  public VideoDecoder frameSink;
  public FrameSession() {
    this.frameLock = new ReentrantLock();
    this.frameReady = frameLock.newCondition();
    this.width = 1920;
    this.height = 1080;
    this.eglState = new com.facebook.e(0);
    this.eglState.d_2 = EGL14.EGL_NO_DISPLAY;
    this.eglState.e = EGL14.EGL_NO_CONTEXT;
    this.eglState.f = EGL14.EGL_NO_SURFACE;
    // Must start before getLooper, which returns null for a thread that is not alive.
    this.captureThread.start();
    this.handler = new Handler(this.captureThread.getLooper());
  }
  public String filePath;

  public boolean requestFrame() {
    // The task is posted before waiting, so the signal can only come from the capture thread.
    this.handler.post(new FrameSurfaceTask(this, 0));
    this.frameLock.lock();
    try {
      // Waits at most 500 ms, then reports whatever frameAvailable holds, without retrying.
      this.frameReady.await(500L, TimeUnit.MILLISECONDS);
    } catch (InterruptedException e) {
      e.getLocalizedMessage();
      e.printStackTrace();
    } finally {
      this.frameLock.unlock();
    }
    return this.frameAvailable;
  }
}
