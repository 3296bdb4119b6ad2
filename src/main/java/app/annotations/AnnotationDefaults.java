/*
 * Holds one shared EmptyAnnotationList instance, created once when the class loads.
 */
package app.annotations;

public final class AnnotationDefaults {
    public static final EmptyAnnotationList EMPTY = new EmptyAnnotationList();
}
