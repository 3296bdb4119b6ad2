/*
 * ShaderSource with one extra raw ArrayList, null until assigned elsewhere.
 */
package app.gl2;

import java.util.ArrayList;

public final class FrameListSource extends ShaderSource {
    public ArrayList frames;
}
