/*
 * Variant template that only wraps another template, kept in inner.
 */
package app.div;

public final class StateTemplate extends VariantTemplate {
    public final WrappedTemplate inner;

    public StateTemplate(WrappedTemplate wrappedTemplate) {
        this.inner = wrappedTemplate;
    }
}
