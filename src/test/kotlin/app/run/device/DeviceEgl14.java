/*
 * Routes EGL14 surface calls to DeviceGpu under Robolectric. Each created surface gets a new
 * numeric handle from DeviceGpu, wrapped in an EGLSurface, and the later calls (make current,
 * swap, query, presentation, destroy) pass that handle back so DeviceGpu finds the surface's
 * state. A window surface takes its size from its SurfaceTexture's shadow, a pbuffer from its
 * attribute list. Every call reports success.
 */
package app.run.device;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowSurface;
import org.robolectric.util.ReflectionHelpers;

/**
 * STAND-IN (tests only): EGL surfaces of the device GPU stand-in, each with its own handle; the
 * current draw surface per thread, sizes, and swapping (which feeds an encoder's input surface).
 */
@Implements(EGL14.class)
public class DeviceEgl14 extends ShadowEGL14 {
    private static EGLSurface surface(long handle) {
        // EGLSurface has no public constructor, so reflection builds one around the handle, which
        // getNativeHandle later returns.
        return ReflectionHelpers.callConstructor(EGLSurface.class, ReflectionHelpers.ClassParameter.from(long.class, handle));
    }

    private static int attribute(int[] list, int offset, int name) {
        // Walks name/value pairs from offset until EGL_NONE or the array's end; a null list or an
        // absent name gives 0. Example: {EGL_WIDTH, 64, EGL_HEIGHT, 32, EGL_NONE} with EGL_HEIGHT
        // gives 32.
        for (int i = offset; list != null && i + 1 < list.length && list[i] != EGL14.EGL_NONE; i += 2) {
            if (list[i] == name) {
                return list[i + 1];
            }
        }
        return 0;
    }

    @Implementation
    protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attributes, int offset) {
        // A window on a SurfaceTexture (a preview) is the texture's default buffer size.
        SurfaceTexture texture = window instanceof Surface ? ((ShadowSurface) Shadow.extract(window)).getSurfaceTexture() : null;
        DeviceSurfaceTexture size = texture == null ? null : Shadow.extract(texture);
        // A window not on a SurfaceTexture starts at 0 x 0; createSurface uses the encoder's size
        // when the window is an encoder input surface.
        return surface(DeviceGpu.createSurface(window, size == null ? 0 : size.width, size == null ? 0 : size.height));
    }

    @Implementation
    protected static EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attributes, int offset) {
        return surface(DeviceGpu.createSurface(null, attribute(attributes, offset, EGL14.EGL_WIDTH), attribute(attributes, offset, EGL14.EGL_HEIGHT)));
    }

    @Implementation
    protected static boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        // A null draw surface becomes handle 0, which matches no surface, so this thread's draws
        // to framebuffer 0 are dropped.
        DeviceGpu.makeCurrent(draw == null ? 0 : draw.getNativeHandle());
        return true;
    }

    @Implementation
    protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        DeviceGpu.swapBuffers(surface.getNativeHandle());
        return true;
    }

    @Implementation
    protected static boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value, int offset) {
        // Any attribute other than EGL_WIDTH answers the height.
        value[offset] = DeviceGpu.surfaceSize(surface.getNativeHandle(), attribute == EGL14.EGL_WIDTH);
        return true;
    }

    @Implementation
    protected static boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        DeviceGpu.destroySurface(surface.getNativeHandle());
        return true;
    }
}
