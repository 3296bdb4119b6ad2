// SCAFFOLD: stands for the off-screen surface a video decoder renders into (missing from the tree)
// until the video decoders come into the build; only the members Composition calls.
package app.gl;

public class FrameRenderer {
    public FrameRenderer(int width, int height) {
    }

    public void makeCurrent() {
    }

    public void detachContext() {
    }
}
