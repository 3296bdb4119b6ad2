/*
 * Groups three HashMaps for classes, functions and properties; the fields refer to the caller's
 * maps, so later changes made through either side are shared.
 */
package app.typeinfo;

import java.util.HashMap;

public final class LookupTables {
    
    public final HashMap classes;
    public final HashMap functions;
    public final HashMap properties;

    public LookupTables(HashMap classes, HashMap functions, HashMap properties) {
        this.classes = classes;
        this.functions = functions;
        this.properties = properties;
    }
}
