/*
 * Handles indexed values of a g_2 descriptor; merge adds one value with its a_2 type.
 */
package app.serial;

import app.types.a_2;

import ga.g_2;

public interface StepHandler {

    public void finish(g_2 descriptor);

    public boolean hasMore(g_2 descriptor);

    public void merge(g_2 descriptor, int index, a_2 fieldType, Object type);

}
