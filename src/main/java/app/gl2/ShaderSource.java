/*
 * Holds a vertex and fragment GLSL source pair, both null until assigned.
 */
package app.gl2;

public class ShaderSource {
    public String fragmentSource;
    public String vertexSource;
}
