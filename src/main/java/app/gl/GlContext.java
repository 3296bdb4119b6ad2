package app.gl;

import android.opengl.EGLContext;

/**
 * The GL context the app's decoders, renderers and exporters share: GL work on it, from whatever
 * thread, is done while holding lock. eglContext is the context the others share their textures
 * with; the first off-screen renderer made sets it when nothing has yet.
 */
public final class GlContext {
    public static final GlContext instance = new GlContext();

    public final Object lock = new Object();
    public volatile EGLContext eglContext;
}
