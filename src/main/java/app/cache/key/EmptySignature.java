/*
 * Key whose updateDigest adds nothing, so it contributes no bytes to a digest; shared through
 * INSTANCE and prints as EmptySignature.
 */
package app.cache.key;

import java.security.MessageDigest;

import app.cache.Key;

public final class EmptySignature implements Key {

    public static final EmptySignature INSTANCE = new EmptySignature();

    @Override
    public final void updateDigest(MessageDigest messageDigest) {
    }

    @Override
    public final String toString() {
        return "EmptySignature";
    }
}
