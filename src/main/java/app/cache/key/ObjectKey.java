/*
 * Key that wraps one object: equals and hashCode delegate to it, so two keys match whenever their
 * wrapped objects are equal.
 */
package app.cache.key;

import app.util.Preconditions;

import java.security.MessageDigest;

import app.cache.Key;

public final class ObjectKey implements Key {

    public final Object object;

    public ObjectKey(Object object) {
        Preconditions.checkNotNull(object, "Argument must not be null");
        this.object = object;
    }

    @Override
    public final boolean equals(Object obj) {

        if (obj instanceof ObjectKey) {

            return object.equals(((ObjectKey) obj).object);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {

        return this.object.hashCode();
    }

    @Override
    public final String toString() {

        return androidx.compose.material3.b_2.t(new StringBuilder("ObjectKey{object="), this.object, '}');
    }

    @Override
    public final void updateDigest(MessageDigest messageDigest) {
        // The digest comes from the object's toString text in Key.CHARSET, not from equals, so two
        // equal objects with different toString text give different digests.
        messageDigest.update(this.object.toString().getBytes(Key.CHARSET));
    }
}
