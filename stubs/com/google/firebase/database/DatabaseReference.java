// Stand-in for the Realtime Database reference (see FirebaseDatabase): a value listener gets the
// node's snapshot once, fetched on a background thread and delivered on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class DatabaseReference {
    private final String databaseUrl;
    private final String path;

    DatabaseReference(String databaseUrl, String path) {
        this.databaseUrl = databaseUrl;
        this.path = path;
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                Object value = fetch();
                main.post(() -> listener.onDataChange(new DataSnapshot(getKey(), value)));
            } catch (Exception e) {
                // Any failure, an HTTP error status included, becomes NETWORK_ERROR, where the SDK
                // reports a refused read as PERMISSION_DENIED.
                main.post(() -> listener.onCancelled(DatabaseError.fromException(e)));
            }
        }, "database-read").start();
    }

    /**
     * Each read is a fresh REST GET with no auth token; the SDK keeps a live connection and a
     * cache.
     */
    private Object fetch() throws Exception {
        String base = databaseUrl.endsWith("/") ? databaseUrl.substring(0, databaseUrl.length() - 1) : databaseUrl;
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/" + path + ".json").openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != 200) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) bytes.write(buffer, 0, n);
                Object value = new JSONTokener(bytes.toString(StandardCharsets.UTF_8.name())).nextValue();
                return value == JSONObject.NULL ? null : value;
            }
        } finally {
            connection.disconnect();
        }
    }
}
