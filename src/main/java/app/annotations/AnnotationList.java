/*
 * An iterable annotation collection that can be searched by fqName or checked for emptiness.
 */
package app.annotations;

public interface AnnotationList extends Iterable, B8.a_2 {
    ClassifiedDeclaration findAnnotation(o9.c_2 fqName);

    boolean hasAnnotation(o9.c_2 fqName);

    boolean isEmpty();
}
