package app.run.device;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSurface;
import org.robolectric.util.ReflectionHelpers;

/**
 * STAND-IN (tests only): the framework's pass-through codec, given the device's surfaces. An
 * encoder's input surface comes from the device GPU stand-in (what is swapped onto it becomes
 * the encoder's input, the end of stream too); a decoder configured with a SurfaceTexture's
 * Surface hands each output buffer it renders to that texture; flushing, starting and queuing input take turns.
 */
@Implements(MediaCodec.class)
public class DeviceMediaCodec extends ShadowMediaCodec {
    @RealObject
    private MediaCodec codec;
    private Surface output;
    private int width;
    private int height;

    @Override
    @Implementation(minSdk = 27)
    protected void native_configure(String[] keys, Object[] values, Surface surface, MediaCrypto crypto, Object descramblerBinder, int flags) {
        output = surface;
        for (int i = 0; keys != null && i < keys.length; i++) {
            if (MediaFormat.KEY_WIDTH.equals(keys[i])) {
                width = (Integer) values[i];
            } else if (MediaFormat.KEY_HEIGHT.equals(keys[i])) {
                height = (Integer) values[i];
            }
        }
        super.native_configure(keys, values, surface, crypto, descramblerBinder, flags);
    }

    // The framework shadow hands input buffers to an async codec's callback thread while another thread may flush
    // and start the codec again (the preview's seek does): one at a time, as a device's codec takes them.
    @Override
    @Implementation
    protected void native_start() {
        synchronized (codec) {
            super.native_start();
        }
    }

    @Override
    @Implementation
    protected void native_flush() {
        synchronized (codec) {
            super.native_flush();
        }
    }

    @Override
    @Implementation
    protected void native_queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) {
        synchronized (codec) {
            super.native_queueInputBuffer(index, offset, size, presentationTimeUs, flags);
        }
    }

    @Implementation
    protected Surface createInputSurface() {
        return DeviceGpu.createInputSurface(codec, width, height);
    }

    @Implementation
    protected void signalEndOfInputStream() {
        DeviceGpu.endOfInputStream(codec);
    }

    @Override
    @Implementation
    protected void releaseOutputBuffer(int index, boolean render) {
        SurfaceTexture texture = null;
        if (render && output != null) {
            texture = ((ShadowSurface) Shadow.extract(output)).getSurfaceTexture();
        }
        if (texture != null) {
            MediaCodec.BufferInfo[] infos = ReflectionHelpers.getField(this, "outputBufferInfos");
            MediaCodec.BufferInfo info = infos[index];
            ByteBuffer buffer = getBuffer(false, index).duplicate();
            byte[] picture = new byte[info.size];
            buffer.limit(info.offset + info.size).position(info.offset);
            buffer.get(picture);
            DeviceGpu.frameRendered(texture, picture, info.presentationTimeUs);
        }
        super.releaseOutputBuffer(index, render);
    }
}
