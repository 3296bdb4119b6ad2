/*
 * Declaration that also reports its type parameters as a raw ArrayList.
 */
package app.annotations2;

import java.util.ArrayList;

public interface Generic extends Declaration {
    ArrayList getTypeParameters();
}
