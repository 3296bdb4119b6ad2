package app.adsutil;

import app.gl2.BlankShaderSource;
import app.gl2.PresetShaderSource;
import app.gl2.ShaderSource;

/**
 * The shaders of the filter types (AppState.initRenderer builds the type's program from them):
 * type 1, no effect, is the plain copy of PresetShaderSource. The AI effect types' programs are
 * given their shaders here by the effects' job; until then they get a blank source.
 */
public final class AdUtils {
    private AdUtils() {
    }

    public static ShaderSource createFilterForType(int filterType) {
        if (filterType == 1) {
            return new PresetShaderSource(0);
        }
        return new BlankShaderSource();
    }
}
