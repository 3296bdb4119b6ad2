package app.run.device;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.util.ReflectionHelpers;

/**
 * STAND-IN for the device's GPU and its media surfaces, for tests only (Robolectric has no GL or
 * EGL implementation, and its codecs neither draw to a Surface nor read one). It keeps what the
 * GL objects hold, not pixels: an image is the picture a video decoder drew (the bytes of its
 * output buffer) with the pictures laid over it (bitmaps the app uploaded). Textures,
 * framebuffers, programs (their attributes, uniforms and samplers, read from the shader
 * sources), the bindings of each thread's current context and EGL surfaces are tracked; a draw
 * puts what its program samples (the first picture among the textures its samplers read, with
 * every overlay) into
 * the bound framebuffer's texture or the current surface, over what is there when blending adds
 * to it. A codec rendering an output buffer to a SurfaceTexture's Surface queues that picture for
 * updateTexImage and signals the frame; swapping a window surface made on an encoder's input
 * surface queues the surface's picture into that encoder at the surface's presentation time. The
 * Robolectric shadows in this package route the platform calls here.
 */
public final class DeviceGpu {
    /** What a texture or surface holds, and the uniforms of the programs that drew it (its render plan). */
    public static final class Image {
        public static final Image EMPTY = new Image(null, Collections.<Overlay>emptyList());
        public final byte[] picture;
        public final List<Overlay> overlays;
        public final Set<String> uniforms;
        /** The draws into its target since the target's last clear (null if never cleared). */
        public final List<Draw> plan;

        Image(byte[] picture, List<Overlay> overlays) {
            this(picture, overlays, Collections.<String>emptySet(), null);
        }

        Image(byte[] picture, List<Overlay> overlays, Set<String> uniforms, List<Draw> plan) {
            this.picture = picture;
            this.overlays = overlays;
            this.uniforms = uniforms;
            this.plan = plan;
        }
    }

    /** A bitmap the app uploaded into a texture, by its size (and the bitmap, when uploaded as one). */
    public static final class Overlay {
        public final int width;
        public final int height;
        public final Bitmap bitmap;

        Overlay(int width, int height) {
            this(width, height, null);
        }

        Overlay(int width, int height, Bitmap bitmap) {
            this.width = width;
            this.height = height;
            this.bitmap = bitmap;
        }
    }

    /**
     * A draw into a cleared target: its viewport, what it drew, its program's float uniforms, and the plan of the
     * image it sampled first.
     */
    public static final class Draw {
        public final int x;
        public final int y;
        public final int width;
        public final int height;
        public final Image image;
        public final Map<String, Float> values;
        final List<Draw> sampled;

        Draw(int[] viewport, Image image, Map<String, Float> values, List<Draw> sampled) {
            this.x = viewport[0];
            this.y = viewport[1];
            this.width = viewport[2];
            this.height = viewport[3];
            this.image = image;
            this.values = values;
            this.sampled = sampled;
        }
    }

    /** A picture an encoder took from its input surface, and that surface's size. */
    public static final class EncodedFrame {
        public final long timeUs;
        public final Image image;
        public final int width;
        public final int height;
        /**
         * The render plan: the draws onto the surface since its last clear, in order; where that is one draw of a
         * composed image (a watermark laid over it), the draws that composed that image.
         */
        public final List<Draw> draws;

        EncodedFrame(long timeUs, Image image, int width, int height, List<Draw> draws) {
            this.timeUs = timeUs;
            this.image = image;
            this.width = width;
            this.height = height;
            this.draws = draws;
        }
    }

    private static final class Sampler {
        final int target;
        int unit;

        Sampler(int target) {
            this.target = target;
        }
    }

    private static final class Program {
        final List<Integer> shaders = new ArrayList<>();
        final Map<String, Integer> attributes = new HashMap<>();
        final Map<String, Integer> uniforms = new HashMap<>();
        final Map<Integer, Sampler> samplers = new HashMap<>();
        final List<Sampler> samplerOrder = new ArrayList<>();
        final Map<Integer, Float> values = new HashMap<>();
    }

    private static final class Context {
        int framebuffer;
        int unit;
        final Map<Long, Integer> bindings = new HashMap<>();
        int program;
        boolean blend;
        int sourceFactor = GLES20.GL_ONE;
        int destinationFactor = GLES20.GL_ZERO;
        long drawSurface;
        final int[] viewport = new int[4];
    }

    private static final class EglTarget {
        final Object window;
        int width;
        int height;
        Image buffer = Image.EMPTY;
        long presentationTimeNs;

        EglTarget(Object window) {
            this.window = window;
        }
    }

    private static final class EncoderInput {
        final MediaCodec codec;
        final int width;
        final int height;
        final List<EncodedFrame> frames = new ArrayList<>();

        EncoderInput(MediaCodec codec, int width, int height) {
            this.codec = codec;
            this.width = width;
            this.height = height;
        }
    }

    private static final class Stream {
        final WeakReference<SurfaceTexture> texture;
        final int textureName;
        /**
         * The image a codec rendered that is not latched yet, and its time. The device's queue between an app's own
         * codec and SurfaceTexture does not hold the codec back: a newer image replaces one not latched yet.
         */
        Image pending;
        long pendingTimeNs;
        long timestampNs;

        Stream(WeakReference<SurfaceTexture> texture, int textureName) {
            this.texture = texture;
            this.textureName = textureName;
        }
    }

    private static final Pattern UNIFORM = Pattern.compile("uniform\\s+(?:(?:lowp|mediump|highp)\\s+)?(\\w+)\\s+(\\w+)");
    private static final Pattern ATTRIBUTE = Pattern.compile("attribute\\s+(?:(?:lowp|mediump|highp)\\s+)?\\w+\\s+(\\w+)");

    private static final Object lock = new Object();
    private static final Map<Integer, Image> textures = new HashMap<>();
    private static final Map<Integer, Integer> framebufferTextures = new HashMap<>();
    private static final Map<Integer, String> shaderSources = new HashMap<>();
    private static final Map<Integer, Program> programs = new HashMap<>();
    private static final Map<Long, EglTarget> surfaces = new HashMap<>();
    private static final Map<Surface, EncoderInput> encoderInputs = new IdentityHashMap<>();
    private static final Map<SurfaceTexture, Stream> streams = new IdentityHashMap<>();
    private static final List<Image> shown = new ArrayList<>();
    private static final ThreadLocal<Context> contexts = ThreadLocal.withInitial(Context::new);
    private static long nextSurface = 1000;
    private static int nextLocation = 1;

    private DeviceGpu() {
    }

    /** Forgets everything (between tests). */
    public static void reset() {
        synchronized (lock) {
            textures.clear();
            framebufferTextures.clear();
            shaderSources.clear();
            programs.clear();
            surfaces.clear();
            encoderInputs.clear();
            streams.clear();
            shown.clear();
        }
    }

    /** The pictures swapped onto window surfaces (a screen's preview) so far, in order. */
    public static List<Image> shownFrames() {
        synchronized (lock) {
            return new ArrayList<>(shown);
        }
    }

    /** The pictures every encoder took from its input surface so far, in order. */
    public static List<EncodedFrame> encodedFrames() {
        synchronized (lock) {
            List<EncodedFrame> all = new ArrayList<>();
            for (EncoderInput input : encoderInputs.values()) {
                all.addAll(input.frames);
            }
            return all;
        }
    }

    // GL

    static void shaderSource(int shader, String source) {
        synchronized (lock) {
            shaderSources.put(shader, source);
        }
    }

    static void attachShader(int program, int shader) {
        synchronized (lock) {
            programs.computeIfAbsent(program, p -> new Program()).shaders.add(shader);
        }
    }

    static void linkProgram(int id) {
        synchronized (lock) {
            Program program = programs.computeIfAbsent(id, p -> new Program());
            int attribute = 0;
            for (int shader : program.shaders) {
                String source = shaderSources.get(shader);
                if (source == null) {
                    continue;
                }
                Matcher a = ATTRIBUTE.matcher(source);
                while (a.find()) {
                    if (!program.attributes.containsKey(a.group(1))) {
                        program.attributes.put(a.group(1), attribute++);
                    }
                }
                Matcher u = UNIFORM.matcher(source);
                while (u.find()) {
                    String name = u.group(2);
                    if (program.uniforms.containsKey(name)) {
                        continue;
                    }
                    int location = nextLocation++;
                    program.uniforms.put(name, location);
                    String type = u.group(1);
                    if (type.equals("sampler2D") || type.equals("samplerExternalOES")) {
                        Sampler sampler = new Sampler(type.equals("sampler2D") ? GLES20.GL_TEXTURE_2D : GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
                        program.samplers.put(location, sampler);
                        program.samplerOrder.add(sampler);
                    }
                }
            }
        }
    }

    static int attribLocation(int program, String name) {
        synchronized (lock) {
            Program p = programs.get(program);
            Integer location = p == null ? null : p.attributes.get(name);
            return location == null ? -1 : location;
        }
    }

    static int uniformLocation(int program, String name) {
        synchronized (lock) {
            Program p = programs.get(program);
            Integer location = p == null ? null : p.uniforms.get(name);
            return location == null ? -1 : location;
        }
    }

    static void useProgram(int program) {
        contexts.get().program = program;
    }

    static void uniform1i(int location, int value) {
        synchronized (lock) {
            Program p = programs.get(contexts.get().program);
            Sampler sampler = p == null ? null : p.samplers.get(location);
            if (sampler != null) {
                sampler.unit = value;
            }
        }
    }

    static void uniform1f(int location, float value) {
        synchronized (lock) {
            Program p = programs.get(contexts.get().program);
            if (p != null) {
                p.values.put(location, value);
            }
        }
    }

    static void viewport(int x, int y, int width, int height) {
        int[] viewport = contexts.get().viewport;
        viewport[0] = x;
        viewport[1] = y;
        viewport[2] = width;
        viewport[3] = height;
    }

    static void activeTexture(int unit) {
        contexts.get().unit = unit - GLES20.GL_TEXTURE0;
    }

    private static long key(int unit, int target) {
        return ((long) unit << 32) | (target & 0xffffffffL);
    }

    static void bindTexture(int target, int texture) {
        Context context = contexts.get();
        context.bindings.put(key(context.unit, target), texture);
    }

    static void bindFramebuffer(int framebuffer) {
        contexts.get().framebuffer = framebuffer;
    }

    static void framebufferTexture(int texture) {
        synchronized (lock) {
            framebufferTextures.put(contexts.get().framebuffer, texture);
        }
    }

    static void enable(int capability, boolean on) {
        if (capability == GLES20.GL_BLEND) {
            contexts.get().blend = on;
        }
    }

    static void blendFunc(int source, int destination) {
        Context context = contexts.get();
        context.sourceFactor = source;
        context.destinationFactor = destination;
    }

    /** Fills the texture bound on the active unit: a bitmap of this size, or nothing yet. */
    static void texImage(int target, Overlay bitmap) {
        synchronized (lock) {
            Context context = contexts.get();
            Integer texture = context.bindings.get(key(context.unit, target));
            if (texture != null) {
                textures.put(texture, bitmap == null ? Image.EMPTY
                        : new Image(null, Collections.singletonList(bitmap)));
            }
        }
    }

    static void deleteTextures(int[] names, int offset, int count) {
        synchronized (lock) {
            for (int i = 0; i < count; i++) {
                textures.remove(names[offset + i]);
            }
        }
    }

    static void clear() {
        synchronized (lock) {
            store(contexts.get(), new Image(null, Collections.<Overlay>emptyList(), Collections.<String>emptySet(), new ArrayList<Draw>()));
        }
    }

    static void draw() {
        synchronized (lock) {
            Context context = contexts.get();
            Program program = programs.get(context.program);
            if (program == null) {
                return;
            }
            byte[] picture = null;
            List<Overlay> overlays = new ArrayList<>();
            Set<String> uniforms = new TreeSet<>(program.uniforms.keySet());
            List<Integer> sampled = new ArrayList<>();
            List<Draw> sampledPlan = Collections.emptyList();
            for (Sampler sampler : program.samplerOrder) {
                Integer texture = context.bindings.get(key(sampler.unit, sampler.target));
                Image image = texture == null || sampled.contains(texture) ? null : textures.get(texture);
                if (image == null) {
                    continue;
                }
                sampled.add(texture);
                if (picture == null) {
                    picture = image.picture;
                    sampledPlan = image.plan == null ? sampledPlan : image.plan;
                }
                overlays.addAll(image.overlays);
                uniforms.addAll(image.uniforms);
            }
            Image drawn = new Image(picture, overlays, uniforms, null);
            Image under = current(context);
            List<Draw> plan = null;
            if (under.plan != null) {
                Map<String, Float> values = new HashMap<>();
                program.uniforms.forEach((name, location) -> {
                    if (program.values.containsKey(location)) {
                        values.put(name, program.values.get(location));
                    }
                });
                plan = new ArrayList<>(under.plan);
                plan.add(new Draw(context.viewport.clone(), drawn, values, sampledPlan));
            }
            boolean replaces = context.sourceFactor == GLES20.GL_ONE && context.destinationFactor == GLES20.GL_ZERO;
            if (context.blend && !replaces) {
                List<Overlay> all = new ArrayList<>(under.overlays);
                all.addAll(drawn.overlays);
                uniforms.addAll(under.uniforms);
                drawn = new Image(drawn.picture != null ? drawn.picture : under.picture, all, uniforms, plan);
            } else {
                drawn = new Image(picture, overlays, uniforms, plan);
            }
            store(context, drawn);
        }
    }

    /** Reads back the bound framebuffer or current surface: the bytes of its picture at the buffer's start. */
    static void readPixels(java.nio.Buffer pixels) {
        byte[] picture;
        synchronized (lock) {
            picture = current(contexts.get()).picture;
        }
        if (picture != null && pixels instanceof ByteBuffer) {
            ByteBuffer buffer = ((ByteBuffer) pixels).duplicate();
            buffer.put(picture, 0, Math.min(picture.length, buffer.remaining()));
        }
    }

    private static Image current(Context context) {
        if (context.framebuffer == 0) {
            EglTarget target = surfaces.get(context.drawSurface);
            return target == null ? Image.EMPTY : target.buffer;
        }
        Integer texture = framebufferTextures.get(context.framebuffer);
        Image image = texture == null ? null : textures.get(texture);
        return image == null ? Image.EMPTY : image;
    }

    private static void store(Context context, Image image) {
        if (context.framebuffer == 0) {
            EglTarget target = surfaces.get(context.drawSurface);
            if (target != null) {
                target.buffer = image;
            }
            return;
        }
        Integer texture = framebufferTextures.get(context.framebuffer);
        if (texture != null) {
            textures.put(texture, image);
        }
    }

    // EGL

    static long createSurface(Object window, int width, int height) {
        synchronized (lock) {
            long handle = nextSurface++;
            EglTarget target = new EglTarget(window);
            EncoderInput input = window instanceof Surface ? encoderInputs.get(window) : null;
            target.width = input != null ? input.width : width;
            target.height = input != null ? input.height : height;
            surfaces.put(handle, target);
            return handle;
        }
    }

    static void destroySurface(long handle) {
        synchronized (lock) {
            surfaces.remove(handle);
        }
    }

    static void makeCurrent(long drawSurface) {
        contexts.get().drawSurface = drawSurface;
    }

    static int surfaceSize(long handle, boolean width) {
        synchronized (lock) {
            EglTarget target = surfaces.get(handle);
            return target == null ? 0 : width ? target.width : target.height;
        }
    }

    static void presentationTime(long handle, long timeNs) {
        synchronized (lock) {
            EglTarget target = surfaces.get(handle);
            if (target != null) {
                target.presentationTimeNs = timeNs;
            }
        }
    }

    /** Shows the surface's picture: an encoder behind it takes it as its next input, a window shows it. */
    static void swapBuffers(long handle) {
        EncoderInput input;
        Image image;
        long timeUs;
        synchronized (lock) {
            EglTarget target = surfaces.get(handle);
            input = target == null || !(target.window instanceof Surface) ? null : encoderInputs.get(target.window);
            if (input == null) {
                if (target != null && target.window != null) {
                    shown.add(target.buffer);
                }
                return;
            }
            image = target.buffer;
            timeUs = target.presentationTimeNs / 1000L;
            List<Draw> plan = image.plan == null ? Collections.<Draw>emptyList() : image.plan;
            while (plan.size() == 1 && !plan.get(0).sampled.isEmpty()) {
                plan = plan.get(0).sampled;
            }
            input.frames.add(new EncodedFrame(timeUs, image, input.width, input.height, plan));
        }
        byte[] picture = image.picture == null ? new byte[0] : image.picture;
        queue(input.codec, picture, timeUs, 0);
    }

    private static void queue(MediaCodec codec, byte[] data, long timeUs, int flags) {
        int index = -1;
        for (int attempt = 0; attempt < 200 && index < 0; attempt++) {
            index = codec.dequeueInputBuffer(10_000);
        }
        if (index < 0) {
            throw new IllegalStateException("the encoder took no input for 2 s");
        }
        ByteBuffer buffer = codec.getInputBuffer(index);
        buffer.clear();
        buffer.put(data);
        codec.queueInputBuffer(index, 0, data.length, timeUs, flags);
    }

    // Codecs and surface textures

    static Surface createInputSurface(MediaCodec codec, int width, int height) {
        Surface surface = new Surface();
        synchronized (lock) {
            encoderInputs.put(surface, new EncoderInput(codec, width, height));
        }
        return surface;
    }

    static void endOfInputStream(MediaCodec codec) {
        queue(codec, new byte[0], 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    }

    static void textureCreated(SurfaceTexture texture, int textureName, WeakReference<SurfaceTexture> self) {
        synchronized (lock) {
            streams.put(texture, new Stream(self, textureName));
        }
    }

    /** A codec rendered an output buffer to the surface of this SurfaceTexture. */
    static void frameRendered(SurfaceTexture texture, byte[] picture, long timeUs) {
        Stream stream;
        synchronized (lock) {
            stream = streams.get(texture);
            if (stream == null) {
                return;
            }
            stream.pending = new Image(picture, Collections.<Overlay>emptyList());
            stream.pendingTimeNs = timeUs * 1000L;
        }
        ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                ReflectionHelpers.ClassParameter.from(WeakReference.class, stream.texture));
    }

    static void updateTexImage(SurfaceTexture texture) {
        synchronized (lock) {
            Stream stream = streams.get(texture);
            if (stream == null || stream.pending == null) {
                return;
            }
            textures.put(stream.textureName, stream.pending);
            stream.timestampNs = stream.pendingTimeNs;
            stream.pending = null;
        }
    }

    static long timestamp(SurfaceTexture texture) {
        synchronized (lock) {
            Stream stream = streams.get(texture);
            return stream == null ? 0 : stream.timestampNs;
        }
    }
}
