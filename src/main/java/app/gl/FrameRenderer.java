package app.gl;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import app.glutil.GlUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Off-screen target a video decoder renders into: an EGL context of its own on a 1x1 pbuffer,
 * sharing textures with GlContext.instance.eglContext, and a SurfaceTexture on an external
 * texture whose surface the codec decodes to. Between beginFrame and endFrame the context is
 * current on the calling thread: drawFrame latches the next decoded image, drawer copies it into a
 * GlTexture (turned and flipped as asked) and textureWriter uploads a bitmap into one.
 */
public class FrameRenderer {
    /** How long drawFrame waits for the codec's next image. */
    private static final long FRAME_TIMEOUT_MS = 2500;
    /** The drawer's program: the external image through the codec's transform, placed by uMVPMatrix. */
    public static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uSTMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
            "}\n";
    public static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";
    /** A full-viewport strip: x, y, then s, t for each corner. */
    private static final float[] QUAD = {
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f
    };

    public final int width;
    public final int height;
    public final EglCore eglCore;
    public final Drawer drawer = new Drawer();
    public final TextureWriter textureWriter = new TextureWriter();
    public final SurfaceTexture surfaceTexture;
    public final Surface surface;
    private final int[] externalTexture = new int[1];
    private final float[] textureTransform = new float[16];
    private final Object frameLock = new Object();
    private boolean frameAvailable;
    // Hears the codec's images: drawFrame waits for them holding the decoder's queue, which the thread that built the renderer (the UI's) may wait for.
    private final HandlerThread frameThread = new HandlerThread("FrameAvailable");

    public FrameRenderer(int width, int height) {
        this.width = width;
        this.height = height;
        eglCore = new EglCore();
        eglCore.makeCurrent();
        externalTexture[0] = GlUtil.createExternalTexture();
        surfaceTexture = new SurfaceTexture(externalTexture[0]);
        surfaceTexture.setDefaultBufferSize(width, height);
        frameThread.start();
        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture texture) {
                synchronized (frameLock) {
                    frameAvailable = true;
                    frameLock.notifyAll();
                }
            }
        }, new Handler(frameThread.getLooper()));
        surface = new Surface(surfaceTexture);
        eglCore.detach();
    }

    public void makeCurrent() {
        eglCore.makeCurrent();
    }

    public void detachContext() {
        eglCore.detach();
    }

    public void beginFrame() {
        eglCore.makeCurrent();
    }

    /** Waits for the codec's next image and latches it; throws when none comes in time. */
    public void drawFrame() {
        synchronized (frameLock) {
            long deadline = System.currentTimeMillis() + FRAME_TIMEOUT_MS;
            while (!frameAvailable) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    throw new RuntimeException("no decoded frame came in time");
                }
                try {
                    frameLock.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new RuntimeException(e);
                }
            }
            frameAvailable = false;
        }
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(textureTransform);
    }

    public void endFrame() {
        GLES20.glFinish();
        eglCore.detach();
    }

    /** Frees the GL objects, the surface and the context; the context must be current. */
    public void release() {
        drawer.release();
        GLES20.glDeleteTextures(1, externalTexture, 0);
        surface.release();
        surfaceTexture.release();
        eglCore.release();
        frameThread.quitSafely();
    }

    /** The EGL side: display, a context sharing with the app's and a 1x1 pbuffer to be current on. */
    public static final class EglCore {
        public final EGLDisplay display;
        public final EGLContext context;
        public final EGLSurface pbuffer;

        EglCore() {
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
                throw new RuntimeException("unable to initialize EGL14");
            }
            int[] configAttributes = {
                    EGL14.EGL_RED_SIZE, 8,
                    EGL14.EGL_GREEN_SIZE, 8,
                    EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                    EGL14.EGL_NONE
            };
            EGLConfig[] configs = new EGLConfig[1];
            int[] found = new int[1];
            if (!EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, 1, found, 0) || found[0] == 0) {
                throw new RuntimeException("no RGBA8888 ES2 pbuffer EGL config");
            }
            int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
            synchronized (GlContext.instance.lock) {
                EGLContext shared = GlContext.instance.eglContext;
                context = EGL14.eglCreateContext(display, configs[0], shared != null ? shared : EGL14.EGL_NO_CONTEXT, contextAttributes, 0);
                if (context == null || context == EGL14.EGL_NO_CONTEXT) {
                    throw new RuntimeException("eglCreateContext failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
                }
                if (shared == null) {
                    GlContext.instance.eglContext = context;
                }
            }
            int[] surfaceAttributes = {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE};
            pbuffer = EGL14.eglCreatePbufferSurface(display, configs[0], surfaceAttributes, 0);
            if (pbuffer == null || pbuffer == EGL14.EGL_NO_SURFACE) {
                throw new RuntimeException("eglCreatePbufferSurface failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
            }
        }

        public void makeCurrent() {
            if (!EGL14.eglMakeCurrent(display, pbuffer, pbuffer, context)) {
                throw new RuntimeException("eglMakeCurrent failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
            }
        }

        public void detach() {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        }

        public void release() {
            detach();
            EGL14.eglDestroySurface(display, pbuffer);
            synchronized (GlContext.instance.lock) {
                if (GlContext.instance.eglContext == context) {
                    GlContext.instance.eglContext = null;
                }
            }
            EGL14.eglDestroyContext(display, context);
        }
    }

    /** Copies the latched image into a GlTexture, turned clockwise by a multiple of 90 degrees. */
    public final class Drawer {
        private int program;
        private int positionLocation;
        private int textureCoordLocation;
        private int mvpLocation;
        private int stLocation;
        private final float[] mvp = new float[16];
        private FloatBuffer quad;

        /**
         * Draws into output's framebuffer; flip mirrors the image top to bottom. The surface is
         * the one the image came through.
         */
        public void draw(Surface source, GlTexture output, boolean flip, int rotation) {
            if (program == 0) {
                setUp();
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, output.framebufferIds[0]);
            GLES20.glViewport(0, 0, output.width, output.height);
            GLES20.glUseProgram(program);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, externalTexture[0]);
            Matrix.setIdentityM(mvp, 0);
            // GL turns counter-clockwise for positive angles.
            Matrix.rotateM(mvp, 0, -rotation, 0f, 0f, 1f);
            if (flip) {
                Matrix.scaleM(mvp, 0, 1f, -1f, 1f);
            }
            GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvp, 0);
            GLES20.glUniformMatrix4fv(stLocation, 1, false, textureTransform, 0);
            quad.position(0);
            GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 16, quad);
            GLES20.glEnableVertexAttribArray(positionLocation);
            quad.position(2);
            GLES20.glVertexAttribPointer(textureCoordLocation, 2, GLES20.GL_FLOAT, false, 16, quad);
            GLES20.glEnableVertexAttribArray(textureCoordLocation);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(positionLocation);
            GLES20.glDisableVertexAttribArray(textureCoordLocation);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GlUtil.checkGlError("draw frame");
        }

        private void setUp() {
            program = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
            if (program == 0) {
                throw new RuntimeException("failed creating program");
            }
            positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
            textureCoordLocation = GLES20.glGetAttribLocation(program, "aTextureCoord");
            mvpLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");
            stLocation = GLES20.glGetUniformLocation(program, "uSTMatrix");
            quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            quad.put(QUAD).position(0);
        }

        void release() {
            if (program != 0) {
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
    }

    /** Uploads a bitmap into a GlTexture, which then takes the bitmap's size. */
    public static final class TextureWriter {
        public void substitute(EglCore core, GlTexture texture, Bitmap bitmap) {
            core.makeCurrent();
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.textureIds[0]);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GlUtil.checkGlError("upload bitmap");
        }
    }
}
