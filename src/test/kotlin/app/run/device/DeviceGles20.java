/*
 * Forwards GLES20 calls to DeviceGpu, which keeps each thread's bindings and the objects'
 * contents, and drops the arguments DeviceGpu does not model (targets, masks, draw modes, ranges).
 * Program state is read from shader sources at link time, so glShaderSource and glAttachShader
 * must come before glLinkProgram, and location lookups answer -1 until the link. Texture,
 * framebuffer, shader and program names still come from the parent shadow.
 */
package app.run.device;

import android.opengl.GLES20;

import java.nio.Buffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/** STAND-IN (tests only): GLES20 calls go to the device GPU stand-in, DeviceGpu. */
@Implements(GLES20.class)
public class DeviceGles20 extends ShadowGLES20 {
    @Implementation
    protected static void glShaderSource(int shader, String source) {
        DeviceGpu.shaderSource(shader, source);
    }

    @Implementation
    protected static void glAttachShader(int program, int shader) {
        DeviceGpu.attachShader(program, shader);
    }

    @Implementation
    protected static void glLinkProgram(int program) {
        DeviceGpu.linkProgram(program);
    }

    @Implementation
    protected static int glGetAttribLocation(int program, String name) {
        // Attribute locations are numbered from 0 in the order names first appear in the attached
        // sources; an unknown program or name gives -1.
        return DeviceGpu.attribLocation(program, name);
    }

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        return DeviceGpu.uniformLocation(program, name);
    }

    @Implementation
    protected static void glUseProgram(int program) {
        DeviceGpu.useProgram(program);
    }

    @Implementation
    protected static void glUniform1i(int location, int value) {
        // Only a sampler uniform of the program in use on this thread keeps the value, as the
        // texture unit it reads.
        DeviceGpu.uniform1i(location, value);
    }

    @Implementation
    protected static void glUniform1f(int location, float value) {
        DeviceGpu.uniform1f(location, value);
    }

    @Implementation
    protected static void glViewport(int x, int y, int width, int height) {
        DeviceGpu.viewport(x, y, width, height);
    }

    @Implementation
    protected static void glActiveTexture(int unit) {
        // Stored as a unit index: GL_TEXTURE3 becomes 3.
        DeviceGpu.activeTexture(unit);
    }

    @Implementation
    protected static void glBindTexture(int target, int texture) {
        DeviceGpu.bindTexture(target, texture);
    }

    @Implementation
    protected static void glBindFramebuffer(int target, int framebuffer) {
        DeviceGpu.bindFramebuffer(framebuffer);
    }

    @Implementation
    protected static void glFramebufferTexture2D(int target, int attachment, int textureTarget, int texture, int level) {
        // Attaches to the framebuffer bound on this thread; attachment and level are ignored.
        DeviceGpu.framebufferTexture(texture);
    }

    @Implementation
    protected static void glTexImage2D(int target, int level, int internalFormat, int width, int height, int border,
                                       int format, int type, Buffer pixels) {
        // A null pixel buffer leaves the texture empty; any data is kept only as an overlay of
        // width x height, not its bytes.
        DeviceGpu.texImage(target, pixels == null ? null : new DeviceGpu.Overlay(width, height));
    }

    @Implementation
    protected static void glDeleteTextures(int n, int[] textures, int offset) {
        DeviceGpu.deleteTextures(textures, offset, n);
    }

    @Implementation
    protected static void glEnable(int capability) {
        DeviceGpu.enable(capability, true);
    }

    @Implementation
    protected static void glDisable(int capability) {
        DeviceGpu.enable(capability, false);
    }

    @Implementation
    protected static void glBlendFunc(int source, int destination) {
        DeviceGpu.blendFunc(source, destination);
    }

    @Implementation
    protected static void glClear(int mask) {
        // The mask is ignored; a clear starts a new, empty render plan on the target, which later
        // draws extend.
        DeviceGpu.clear();
    }

    @Implementation
    protected static void glDrawArrays(int mode, int first, int count) {
        // One call composes what the current program's samplers read into the target, whatever the
        // range.
        DeviceGpu.draw();
    }

    // Names come from one counter for every thread's context here (a device gives each context its own), so
    // the threads that draw at once (players, exports, the reel's decoder) take them one at a time.

    @Implementation
    protected static synchronized void glGenTextures(int n, int[] textures, int offset) {
        ShadowGLES20.glGenTextures(n, textures, offset);
    }

    @Implementation
    protected static synchronized void glGenFramebuffers(int n, int[] framebuffers, int offset) {
        ShadowGLES20.glGenFramebuffers(n, framebuffers, offset);
    }

    @Implementation
    protected static synchronized int glCreateShader(int type) {
        return ShadowGLES20.glCreateShader(type);
    }

    @Implementation
    protected static synchronized int glCreateProgram() {
        return ShadowGLES20.glCreateProgram();
    }

    @Implementation
    protected static void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
        // Region, format and type are ignored; the target's picture bytes are copied from the
        // buffer's position without moving it.
        DeviceGpu.readPixels(pixels);
    }
}
