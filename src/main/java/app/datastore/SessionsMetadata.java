/*
 * Reads the firebase_sessions_enabled flag from bundle, which must be set first, and returns null
 * rather than false when the key is absent.
 */
package app.datastore;

import android.os.Bundle;

public final class SessionsMetadata {

    public Bundle bundle;

    public Boolean getSessionsEnabled() {
        Bundle b = bundle;
        boolean hasKey = b.containsKey("firebase_sessions_enabled");
        if (hasKey) {
            Object value = b.getBoolean("firebase_sessions_enabled");
            return (Boolean) value;
        }
        return null;

    }
}
