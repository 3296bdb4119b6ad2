/*
 * Subclass of ShaderSource that adds nothing; both strings start null.
 */
package app.gl2;

public final class EmptyShaderSource extends ShaderSource {
}
