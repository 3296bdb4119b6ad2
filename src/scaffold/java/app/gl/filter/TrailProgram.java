// SCAFFOLD: stands for the AI-effect GL program of the same name (missing from the tree) until the
// effect renderers are written; only the members AppState.initRenderer/releaseRenderer use.
package app.gl.filter;

import app.color.ColorTint;

import java.util.LinkedList;

public final class TrailProgram extends GlResource {
    public ColorTint startColor;
    public ColorTint endColor;
    public BlitPass blitPass;
    public int frameWidth;
    public int frameHeight;
    public LinkedList fadeInPoints;
    public LinkedList fadeOutPoints;

    public TrailProgram(int rotation) {
        super(rotation);
    }
}
