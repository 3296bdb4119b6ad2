package app.run.device;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** STAND-IN (tests only): a bitmap upload fills the bound texture in the device GPU stand-in. */
@Implements(GLUtils.class)
public class DeviceGlUtils {
    @Implementation
    protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
        DeviceGpu.texImage(target, new DeviceGpu.Overlay(bitmap.getWidth(), bitmap.getHeight(), bitmap));
    }
}
