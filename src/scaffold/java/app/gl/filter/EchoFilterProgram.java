// SCAFFOLD: stands for the AI-effect GL program of the same name (missing from the tree) until the
// effect renderers are written; only the members AppState.initRenderer/releaseRenderer use.
package app.gl.filter;

import app.color.ColorTint;

import java.util.LinkedList;

public final class EchoFilterProgram extends GlResource {
    public int[] textureIds;
    public ColorTint echoColor;
    public BlitPass chainedProgram;
    public int maskWidth;
    public int maskHeight;
    public LinkedList pendingFrames;
    public LinkedList pendingMasks;

    public EchoFilterProgram(int rotation) {
        super(rotation);
    }
}
