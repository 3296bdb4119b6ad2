/*
 * Key that pairs an int with another Key: equality needs both parts equal, and updateDigest feeds
 * the wrapped key first, then the int as four big-endian bytes.
 */
package app.cache.key;

import app.util.Registry;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import app.cache.Key;

public final class IntKey implements Key {

    public final int value;
    public final Key key;

    public IntKey(int i, Key key) {

        this.value = i;
        this.key = key;
    }

    @Override
    public final boolean equals(Object obj) {

        if (obj instanceof IntKey) {

            IntKey key = (IntKey) obj;

            return this.value == key.value && this.key.equals(key.key);
        }

        return false;
    }

    @Override
    public final int hashCode() {

        return Registry.hash(this.value, this.key);
    }

    @Override
    public final void updateDigest(MessageDigest messageDigest) {

        key.updateDigest(messageDigest);

        // E.g. 258 adds 00 00 01 02 after the nested key's bytes; key must be non-null here and in
        // equals.
        messageDigest.update(ByteBuffer.allocate(4).putInt(this.value).array());
    }
}
