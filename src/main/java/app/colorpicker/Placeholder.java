/*
 * An empty final class with no members or behavior.
 */
package app.colorpicker;

public final class Placeholder {
}
