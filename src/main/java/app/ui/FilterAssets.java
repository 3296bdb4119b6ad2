package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.context.AppContextHolder;

import app.filter.ui.RenderMode;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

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

    /** The bundled image [name] of the app's assets (the original filter's lookup); null when there is none. */
    public static Bitmap loadThumb(String name) {
        try (InputStream in = AppContextHolder.getContext().getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** The bundled text [name] of the app's assets (the original filter's shader); empty when there is none. */
    public static String readAssetText(String name) {
        try (InputStream in = AppContextHolder.getContext().getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
