package app.run.device;

import android.graphics.SurfaceTexture;
import android.opengl.Matrix;

import java.lang.ref.WeakReference;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceTexture;

/**
 * STAND-IN (tests only): a SurfaceTexture of the device GPU stand-in; the last image a codec rendered to its
 * surface reaches its texture at updateTexImage (one rendered before it and not latched is dropped, as on the device).
 */
@Implements(SurfaceTexture.class)
public class DeviceSurfaceTexture extends ShadowSurfaceTexture {
    @RealObject
    private SurfaceTexture texture;
    // Its default buffer size, which a window surface made on it takes (a preview's TextureView sets it).
    int width;
    int height;

    @Implementation
    protected void nativeSetDefaultBufferSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Implementation
    protected void nativeInit(boolean isDetached, int textureName, boolean singleBufferMode, WeakReference<SurfaceTexture> self) {
        DeviceGpu.textureCreated(texture, textureName, self);
    }

    @Implementation
    protected void nativeUpdateTexImage() {
        DeviceGpu.updateTexImage(texture);
    }

    @Implementation
    protected long nativeGetTimestamp() {
        return DeviceGpu.timestamp(texture);
    }

    @Implementation
    protected void nativeGetTransformMatrix(float[] matrix) {
        Matrix.setIdentityM(matrix, 0);
    }
}
