package app.ui;

import android.graphics.Bitmap;

import app.filter.ui.RenderMode;

/**
 * The filter the editor has chosen, which the preview and the export draw: a lookup filter's
 * lookup image (lutOverlayBitmap, read by LookupFilter) or a GLSL filter's fragment shader
 * (regularEffectSource, read by FilterRenderer: it samples inputImageTexture at
 * textureCoordinate), at an intensity from 0 to 1. ready asks FilterRenderer to build its program
 * again from a new shader. With no filter chosen the frame passes unchanged.
 */
public final class FilterAssets {
    public static volatile RenderMode renderMode = RenderMode.LOOKUP;
    public static volatile Bitmap lutOverlayBitmap;
    public static volatile String regularEffectSource = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}\n";
    public static volatile boolean ready;
    public static volatile float intensity = 1f;

    private FilterAssets() {
    }
}
