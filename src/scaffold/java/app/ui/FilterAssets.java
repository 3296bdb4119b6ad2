// SCAFFOLD: stands for the selected filter's assets (missing from the tree), which the export job writes for real;
// the members the video exporter reads and the editor's filter observer (VideoPlayerObserver2) sets: the render mode,
// the lookup image or shader source of the filter, its intensity, and the bundled assets of the original filter.
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.context.AppContextHolder;
import app.filter.ui.RenderMode;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class FilterAssets {
    public static RenderMode renderMode = RenderMode.LOOKUP;
    public static Bitmap lutOverlayBitmap;
    public static String regularEffectSource;
    public static boolean ready;
    public static float intensity = 1f;

    /** The bundled image [name] of the app's assets; null when there is none. */
    public static Bitmap loadThumb(String name) {
        try (InputStream in = AppContextHolder.getContext().getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** The bundled text [name] of the app's assets; empty when there is none. */
    public static String readAssetText(String name) {
        try (InputStream in = AppContextHolder.getContext().getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
