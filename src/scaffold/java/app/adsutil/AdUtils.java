// SCAFFOLD: stands for the shader catalogue of the filter types (missing from the tree) until the
// effect renderers are written; only the member AppState.initRenderer and the exporter call. Type 1
// (no effect: the plain copy that BlitPass draws with) is the copy shader of PresetShaderSource; the
// AI effect types' shaders are the AI-effect job's.
package app.adsutil;

import app.gl2.PresetShaderSource;
import app.gl2.ShaderSource;

public final class AdUtils {
    public static ShaderSource createFilterForType(int filterType) {
        if (filterType == 1) {
            return new PresetShaderSource(0);
        }
        return new ShaderSource();
    }
}
