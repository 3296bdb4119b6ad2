/*
 * A read-only view of an annotation: its arguments map, fqName, source and type.
 */
package app.annotations;

import F9.y_2;

import Q8.O_2;

import java.util.Map;

public interface ClassifiedDeclaration {
    Map getArguments();

    o9.c_2 getFqName();

    O_2 getSource();

    y_2 getType();
}
