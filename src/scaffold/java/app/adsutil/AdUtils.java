// SCAFFOLD: stands for the shader catalogue of the filter types (missing from the tree) until the
// effect renderers are written; only the member AppState.initRenderer calls.
package app.adsutil;

import app.gl2.ShaderSource;

public final class AdUtils {
    public static ShaderSource createFilterForType(int filterType) {
        return new ShaderSource();
    }
}
