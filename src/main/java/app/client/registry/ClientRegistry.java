/*
 * Keeps one Client per name, built on first request with the shared ClientConfig and taken from
 * the map on every later request.
 */
package app.client.registry;

import app.client.Client;

import android.content.Context;

import app.config.ClientConfig;

import java.util.HashMap;

public final class ClientRegistry {

    public final HashMap cache = new HashMap();
    public final ClientConfig config;

    public ClientRegistry(Context context, ClientConfig clientConfig) {

        this.config = clientConfig;
    }

    /**
     * Synchronized so two threads asking for the same new name end up with one Client between
     * them.
     */
    public final synchronized Client getOrCreate(String str) {

        if (!this.cache.containsKey(str)) {

            this.cache.put(str, new Client(this.config, str));
        }

        return (Client) this.cache.get(str);
    }
}
