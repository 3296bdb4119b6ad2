/*
 * Holds the identifier names getFirst and getLast as shared Name constants.
 */
package app.builtins;

import app.names.Name;

public abstract class SpecialNames {

    public static final Name GET_FIRST = Name.identifier("getFirst");
    public static final Name GET_LAST = Name.identifier("getLast");

}
