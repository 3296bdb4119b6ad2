/*
 * Process-wide registry of connect instances keyed by the options' identifier, with every static
 * method locked on the class. initialize registers two route callbacks, loads the shared discovery
 * list once, force-creates the instance for the given options and stores DEFAULT_INSTANCE as the
 * default key. getOrCreate returns a cached instance unless force is set, and getExisting only
 * looks one up by name. Constructing an instance throws if the shared list or a ConfigOptions'
 * entries list is non-empty.
 */
package app.registry;

import android.content.Context;

import com.airbnb.lottie.v_2;

import app.config.ConfigOptions;
import app.connect.ConnectInstance;
import app.connect.ConnectOptions;
import app.connect.ServiceRoutes;
import app.defaults.AppOptions;
import app.discovery.ServiceDiscovery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class InstanceRegistry extends ConnectInstance {

    /**
     * Filled by the first initialize call from ServiceDiscovery and handed to each new instance's
     * ConfigHolder.
     */
    public static ArrayList sharedList = null;
    /**
     * Keyed by ConnectOptions.getIdentifier(); the static methods here read and write it only
     * while holding the class lock.
     */
    public static final HashMap instances = new HashMap<>();
    public static String defaultKey;

    public final ConnectOptions delegate;

    public InstanceRegistry(ConnectOptions options) {
        this.delegate = options;
        new ConfigHolder(InstanceRegistry.sharedList);
        new ConfigHolder(null);
        if (options instanceof ConfigOptions) {
            final ConfigOptions configOptions = (ConfigOptions) options;
            final ArrayList entries = configOptions.entries;
            if (entries != null) {
                final Iterator it = entries.iterator();
                if (it.hasNext()) {
                    throw v_2.b(it);
                }
            }
        }
    }

    public static synchronized ConnectInstance getOrCreate(ConnectOptions delegate, boolean force) {

        final HashMap instances = InstanceRegistry.instances;
        ConnectInstance entry = (ConnectInstance) instances.get(delegate.getIdentifier());

        // When force is set, a new instance overwrites the map entry, and callers still holding
        // the old instance keep using it.
        if (entry == null || force) {
            entry = new InstanceRegistry(delegate);
            instances.put( delegate.getIdentifier(), entry );
        }
        return entry;
    }


    public static synchronized ConnectInstance getExisting(final String name) {

        final HashMap instances = InstanceRegistry.instances;
        final ConnectInstance entry = (ConnectInstance) instances.get(name);

        if (entry == null && "DEFAULT_INSTANCE".equals(name)) {

        }

        return entry;
    }

    public static synchronized void initialize(Context context, final AppOptions options) {
        Context appCtx = context.getApplicationContext();
        if (appCtx != null) {
            context = appCtx;
        }
        final Callback urlCallback = new Callback(0);
        ServiceRoutes.routes.put("/agcgw/url", urlCallback);
        final Callback backUrlCallback = new Callback(1);
        ServiceRoutes.routes.put("/agcgw/backurl", backUrlCallback);

        // Discovery runs only on the first initialize call; later calls reuse the list even when
        // given a different context.
        if (sharedList == null) {
            final ArrayList discovered = new ServiceDiscovery(context).load();
            sharedList = discovered;
        }

        final AppOptions defaultOptions = options;
        // force is true, so every initialize call replaces the instance stored under these
        // options' identifier.
        getOrCreate(defaultOptions, true);
        defaultKey = "DEFAULT_INSTANCE";
        final Iterator it = ListenerRegistry.listeners.iterator();
        if (it.hasNext()) {
            Object obj = it.next();
            if (obj == null) {
                throw null;
            }
            throw new ClassCastException();
        }
    }
}
