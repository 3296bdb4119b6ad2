/*
 * An immutable pair of a name and an untyped value, with no equality override.
 */
package app.colorpicker;

public final class NamedValue {
    public final String name;
    public final Object value;

    public NamedValue(String name, Object value) {
        this.name = name;
        this.value = value;
    }
}
