/*
 * Wraps an EGL display, an OpenGL ES 2.0 context and a window surface bound to an Android Surface,
 * so GL drawing goes into that Surface. The one-argument constructor acquires these in a fixed
 * order: display, initialization, config, a context shared with GlContext.instance's context, and
 * then the window surface. Any step that fails throws. After construction, callers use makeCurrent
 * before drawing, swapBuffers to post a frame, and release to free everything. How release tears
 * down depends on mode.
 */
package app.gl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.view.Surface;

import app.glutil.GlUtil;

public final class EglSurface {
    /**
     * Set to 0 by the no-argument constructor and to 1 by the Surface constructor. release uses it
     * to choose which teardown path runs.
     */
    public final int mode;
    public EGLDisplay display;
    public EGLContext context;
    public EGLSurface eglSurface;
    public Surface surface;

    /**
     * Leaves display, context, eglSurface and surface null, with no EGL objects acquired.
     */
    public EglSurface() {
        mode = 0;
    }

    public EglSurface(Surface surface) {
        mode = 1;

        // These start as the EGL "no" sentinels, which are the values that release's default
        // branch compares display against.
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        eglSurface = EGL14.EGL_NO_SURFACE;

        if (surface == null)
            throw new NullPointerException();
        this.surface = surface;

        this.display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == EGL14.EGL_NO_DISPLAY)
            throw new RuntimeException("unable to get EGL14 display");

        int[] v = new int[2];
        // eglInitialize writes the major version into v[0] and the minor version into v[1].
        if (!EGL14.eglInitialize(display, v, 0, v, 1)) {
            display = null;
            throw new RuntimeException("unable to initialize EGL14");
        }

        // Configure EGL for recording and OpenGL ES 2.0 (0x3142 is EGL_RECORDABLE_ANDROID).
        int[] attribList = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                0x3142, 1,
                EGL14.EGL_NONE
        };
        EGLConfig config[] = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Asks for at most one matching config, since config.length is 1. Only config[0] is used
        // afterwards.
        if (!EGL14.eglChooseConfig(display, attribList, 0, config, 0, config.length,
                numConfigs, 0)) {
            throw new RuntimeException("unable to find RGB888+recordable ES2 EGL config");
        }

        // Configure context for OpenGL ES 2.0.
        int[] attrib_list = new int[]{
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        };
        // The new context shares GL objects such as textures with this app-wide context, so
        // objects created there can be drawn here.
        EGLContext sharedContext = GlContext.instance.eglContext;
        context = EGL14.eglCreateContext(display, config[0], sharedContext, attrib_list, 0);
        GlUtil.checkEglError("eglCreateContext");
        if (context == null)
            throw new RuntimeException("null context");

        // Create a window surface, and attach it to the Surface we received.
        int[] surfaceAttribs = {
                EGL14.EGL_NONE
        };
        eglSurface = EGL14.eglCreateWindowSurface(display, config[0], surface,
                surfaceAttribs, 0);
        GlUtil.checkEglError("eglCreateWindowSurface");
        if (eglSurface == null)
            throw new RuntimeException("surface was null");
    }

    /**
     * Queried from EGL on every call rather than cached, so it reflects the surface's current
     * size.
     */
    public int getSurfaceHeight() {
        int[] val = new int[1];
        EGL14.eglQuerySurface(display, eglSurface, EGL14.EGL_HEIGHT, val, 0);
        return val[0];
    }

    public int getSurfaceWidth() {
        int[] val = new int[1];
        EGL14.eglQuerySurface(display, eglSurface, EGL14.EGL_WIDTH, val, 0);
        return val[0];
    }

    /**
     * Binds the context with eglSurface as both the draw and read surface on the calling thread.
     * This must happen before GL calls on that thread, and it throws if EGL refuses.
     */
    public void makeCurrent() {
        if (!EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context))
            throw new RuntimeException("eglMakeCurrent failed");
    }

    /**
     * Unbinds any context and surface from the calling thread without destroying them, so another
     * thread can make the context current.
     */
    public void makeNothingCurrent() {
        if (!EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                EGL14.EGL_NO_CONTEXT))
            throw new RuntimeException("eglMakeCurrent failed");
    }

    /**
     * In mode 0, release unbinds only if this context is current on this thread, then destroys the
     * surface and context, releases the Surface, and nulls every field. In mode 1, the work is
     * skipped when display is already EGL_NO_DISPLAY, so a second call only resets the fields to
     * their sentinels.
     */
    public final void release() {
        switch (mode) {
            case 0: {
                if (EGL14.eglGetCurrentContext().equals(context))
                    EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                            EGL14.EGL_NO_CONTEXT);
                EGL14.eglDestroySurface(display, eglSurface);
                EGL14.eglDestroyContext(display, context);
                surface.release();

                display = null;
                context = null;
                eglSurface = null;
                surface = null;
                return;
            }
            default: {
                final EGLDisplay display = this.display;
                if (display != EGL14.EGL_NO_DISPLAY) {
                    EGL14.eglDestroySurface(display, eglSurface);
                    EGL14.eglDestroyContext(display, context);
                    // Frees this thread's EGL state, including its current context, before the
                    // display is terminated.
                    EGL14.eglReleaseThread();
                    EGL14.eglTerminate(display);
                    surface.release();
                }

                this.display = EGL14.EGL_NO_DISPLAY;
                context = EGL14.EGL_NO_CONTEXT;
                eglSurface = EGL14.EGL_NO_SURFACE;
                surface = null;
                return;
            }
        }
    }

    // The preview player's names for the surface's size and for letting go of its context.
    public int width() {
        return getSurfaceWidth();
    }

    public int height() {
        return getSurfaceHeight();
    }

    public void detachCurrent() {
        makeNothingCurrent();
    }

    /**
     * Posts the frame drawn into the back buffer to the attached Surface.
     */
    public void swapBuffers() {
        EGL14.eglSwapBuffers(display, eglSurface);
    }
}
