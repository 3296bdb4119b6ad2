package app.run.device;

import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** STAND-IN (tests only): the time the next swap of a surface shows its picture at. */
@Implements(EGLExt.class)
public class DeviceEglExt {
    @Implementation
    protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long timeNs) {
        DeviceGpu.presentationTime(surface.getNativeHandle(), timeNs);
        return true;
    }
}
