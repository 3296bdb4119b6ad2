package app.gl;

/**
 * The GL context the app's decoders, renderers and exporters share: GL work on it, from whatever
 * thread, is done while holding lock.
 */
public final class GlContext {
    public static final GlContext instance = new GlContext();

    public final Object lock = new Object();
}
