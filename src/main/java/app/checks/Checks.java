/*
 * Collects shared holder instances created once at class load, and two guards that throw when an
 * argument is null or not positive.
 */
package app.checks;

import app.util.PatternItemListener;
import app.util.PatternViewHolder;

public abstract class Checks {

    public static final BuiltInsHolder
            builtIns =
            new BuiltInsHolder(0);

    public static final PatternViewHolder
            typeRegistry =
            new PatternViewHolder(2);

    public static final PatternItemListener
            classDescriptor =
            new PatternItemListener(29);

    public static final ModuleLookup
            moduleLookup =
            new ModuleLookup(0);

    public static final ScreenRouter
            emptyScope =
            new ScreenRouter(0);




    /**
     * Throws NullPointerException with the given message when obj is null, and otherwise returns
     * with no effect.
     */
    public static void checkNotNull(Object obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * Rejects zero and negatives: size 0 with message "count" throws "count > 0 required but it
     * was 0".
     */
    public static void checkPositive(int size, String message) {
        if (size <= 0) {
            throw new IllegalArgumentException(message + " > 0 required but it was " + size);
        }
    }
}
