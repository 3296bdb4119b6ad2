package app.frames

import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import app.glutil.GlUtil
import render.TextureRender

/**
 * The frame session's GL side, on its capture thread: an EGL context current on a window surface over
 * [surfaceTexture], sized to the frames asked, on which [renderer] draws each decoded frame to be read back.
 */
class FrameComposer {
    @JvmField var display: EGLDisplay? = EGL14.EGL_NO_DISPLAY
    @JvmField var context: EGLContext? = EGL14.EGL_NO_CONTEXT
    @JvmField var eglSurface: EGLSurface? = EGL14.EGL_NO_SURFACE
    var surfaceTexture: SurfaceTexture? = null
    var renderer: TextureRender? = null

    /** Makes the context and its window surface over [target] and makes them current on this thread. */
    fun attach(target: SurfaceTexture) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        val version = IntArray(2)
        if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw RuntimeException("unable to initialize EGL14")
        }
        val attributes = intArrayOf(
            EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE,
        )
        val configs = arrayOfNulls<EGLConfig>(1)
        val found = IntArray(1)
        if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, found, 0)) {
            throw RuntimeException("no RGBA8888 ES2 EGL config")
        }
        context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE), 0)
        GlUtil.checkEglError("eglCreateContext")
        eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], target, intArrayOf(EGL14.EGL_NONE), 0)
        GlUtil.checkEglError("eglCreateWindowSurface")
        if (!EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context)) {
            throw RuntimeException("eglMakeCurrent failed")
        }
        surfaceTexture = target
        renderer = TextureRender()
    }
}
