/*
 * Gives an object one accessor, getAnnotations, for its annotation list.
 */
package app.annotations;

public interface Annotated {
    AnnotationList getAnnotations();
}
