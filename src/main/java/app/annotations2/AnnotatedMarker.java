/*
 * Adds no members; implementers need only Annotated's two methods.
 */
package app.annotations2;

public interface AnnotatedMarker extends Annotated {
}
