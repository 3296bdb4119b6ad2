/*
 * Holds a shared copy-on-write list of listeners, which InstanceRegistry.initialize reads after
 * creating the default instance.
 */
package app.registry;

import app.connect.ConnectComponent;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerRegistry extends ConnectComponent {

    public static final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList<>();
}
