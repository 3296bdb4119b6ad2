/*
 * Immutable holder for one object reference; null is stored without any check.
 */
package app.ui.decoration;

public final class ValueHolder {

    public final Object value;

    public ValueHolder(Object value) {

        this.value = value;
    }
}
