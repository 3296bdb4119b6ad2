/*
 * A mutable holder for a HandlerThread and a Handler, plus one static concurrent map shared by all
 * instances.
 */
package app.threads2;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ConcurrentHashMap;

public final class BackgroundHandlerHolder {

    public static final ConcurrentHashMap threadCache = new ConcurrentHashMap<>(4);

    public HandlerThread thread;
    public Handler handler;
}
