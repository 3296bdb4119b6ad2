// SCAFFOLD: stands for the shader catalogue of the filter types (missing from the tree) until the
// effect renderers are written; only the member AppState.initRenderer and the exporter call. Type 1
// (no effect: the plain copy that BlitPass draws with) is the copy shader of PresetShaderSource; the
// AI effect types' shaders are the AI-effect job's. createGradientBitmap paints the editor's colour canvas (its
// current colours: one is a plain fill, more a top-to-bottom gradient) for the canvas observer.
package app.adsutil;

import app.gl2.PresetShaderSource;
import app.gl2.ShaderSource;
import app.colorpicker.ColorCanvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

public final class AdUtils {
    public static ShaderSource createFilterForType(int filterType) {
        if (filterType == 1) {
            return new PresetShaderSource(0);
        }
        return new ShaderSource();
    }

    public static Bitmap createGradientBitmap(ColorCanvas canvas, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] colors = canvas.getCurrentColors();
        Paint paint = new Paint();
        if (colors.length > 1) {
            paint.setShader(new LinearGradient(0, 0, 0, height, colors, null, Shader.TileMode.CLAMP));
        } else {
            paint.setColor(colors.length == 1 ? colors[0] : 0);
        }
        new Canvas(bitmap).drawRect(0, 0, width, height, paint);
        return bitmap;
    }
}
