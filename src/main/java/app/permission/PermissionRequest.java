/*
 * Pairs an int value with a callback. Equality and hash depend on value alone, so two requests
 * with the same value match as keys in hash-based collections, whatever their callbacks.
 */
package app.permission;

import java.util.Random;

public final class PermissionRequest {

    public static Random random;

    public int value;
    public PermissionCallback callback;

    @Override
    public final boolean equals(Object obj) {
        if(obj == null) return false;
        if(obj instanceof PermissionRequest) {
            return ((PermissionRequest) obj).value == value;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return value;
    }
}
