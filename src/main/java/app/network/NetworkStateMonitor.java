/*
 * Tracks whether the device is online. A default-network callback is registered once, and a direct
 * poll of ConnectivityManager is the fallback while no callback is active. registerNetworkCallback
 * records the manager and increments generation under lock. checkNetworkState returns the cached
 * hasInternet when the callback is active; otherwise it polls the active network and its
 * capabilities. Fields shared with the callback are written under lock, and hasInternet and
 * connectionInfo are volatile so they can be read without it. A missing permission, a missing
 * service or a failed lookup all count as online.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.util.ArrayList;
import java.util.Map;

import app.net.ListenerTask;
import app.common.IconPair;
import app.collections.EmptyMap;
import app.collections.MapsKt;

public final class NetworkStateMonitor {
  public final Context context;
  public final Object lock = new Object();
  public ConnectivityManager connectivityManager;
  public ListenerTask networkCallback;

  public boolean callbackRegistered;
  /**
   * Starts true and stays true until registration succeeds, so until then checkNetworkState polls
   * directly.
   */
  public boolean registrationPending = true;
  /**
   * Incremented on each registration, so a poll that began earlier cannot overwrite state the
   * callback has set since.
   */
  public int generation;
  public android.net.Network activeNetwork;
  public final ArrayList pendingListeners = new ArrayList<>();
  public volatile Boolean hasInternet;
  public volatile Object connectionInfo = EmptyMap.INSTANCE;

  public NetworkStateMonitor(Context context) {
    this.context = context;
  }

  /** Checks if the network is connected. */
  public boolean checkNetworkState() {
    // checkPermission returns 0 (PERMISSION_GRANTED) when the permission is held; any other result
    // is treated as online.
    if (context.checkPermission(
            "android.permission.ACCESS_NETWORK_STATE",
            android.os.Process.myPid(),
            android.os.Process.myUid())
        != 0) {
      return true; // treat as online
    }

    // The generation is read before polling, so a registration that happens during the poll can be
    // detected afterwards.
    int genBefore;
    synchronized (lock) {
      genBefore = generation;
    }

    boolean callbackActive;

    synchronized (lock) {
      callbackActive = callbackRegistered && !registrationPending;
    }

    if (callbackActive) {
      Boolean cached = hasInternet;
      // A null cache means nothing has been reported yet, and that counts as online.
      return cached != null ? cached : true;
    }

    ConnectivityManager cm;
    synchronized (lock) {
      cm = connectivityManager;
    }
    // No manager is stored until registration has run, so the poll gets the system service itself.
    if (cm == null) {
      Object systemService = context.getSystemService(Context.CONNECTIVITY_SERVICE);
      cm = systemService instanceof ConnectivityManager ? (ConnectivityManager) systemService : null;
      if (cm == null) return true;
    }

    NetworkPresence snap = null;
    try {
      Network network = cm.getActiveNetwork();
      Map transports = EmptyMap.INSTANCE;

      // No active network gives a disconnected snapshot with an empty transport map.
      if (network == null) {
        snap = new NetworkPresence(null, false, transports);
      } else {
        // A network counts as connected just by existing; null capabilities only leave the
        // transport map empty.
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
        snap =
            new NetworkPresence(
                network, true, capabilities != null ? transportsOf(capabilities) : transports);
      }
    } catch (Throwable exc) {
      // a failed lookup is reported as connected below
    }
    // A null snapshot means the lookup threw; the result is true and the cache is left unchanged.
    if (snap == null) return true;

    synchronized (lock) {
      // The cache is written only if no registration happened during the poll and no callback is
      // active. If generation went from 0 to 1 during the poll, the snapshot is dropped but still
      // returned.
      if (genBefore == generation && (!callbackRegistered || registrationPending)) {
        activeNetwork = snap.network;
        hasInternet = snap.connected;
        connectionInfo = snap.properties;
      }
    }
    return snap.connected;
  }

  /**
   * Maps the wifi, bluetooth and cellular keys to whether the network has that transport; any
   * other transport leaves all three false.
   */
  public static Map transportsOf(NetworkCapabilities capabilities) {
    Boolean wifi = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    Boolean bluetooth = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH);
    Boolean cellular = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    return MapsKt.mapOfPairs(
        new IconPair[] {
          new IconPair("$network_wifi", wifi),
          new IconPair("$network_bluetooth", bluetooth),
          new IconPair("$network_cellular", cellular)
        });
  }

  /** Registers a listener for network changes. */
  public void registerNetworkCallback() {
    if (context.checkPermission(
            "android.permission.ACCESS_NETWORK_STATE",
            android.os.Process.myPid(),
            android.os.Process.myUid())
        != 0) {
      return;
    }

    Object systemService = context.getSystemService(Context.CONNECTIVITY_SERVICE);
    ConnectivityManager cm =
        systemService instanceof ConnectivityManager ? (ConnectivityManager) systemService : null;
    if (cm == null) return;

    synchronized (lock) {
      // Returns early on every call after the first, even if that registration threw, so a failed
      // registration leaves registrationPending true and polling in use.
      if (callbackRegistered) return;
      callbackRegistered = true;
      generation++;
      connectivityManager = cm;

      ListenerTask cb = new ListenerTask(this, 1);
      try {
        cm.registerDefaultNetworkCallback(cb);
        networkCallback = cb;
        registrationPending = false;
      } catch (Throwable exc) {
        // On failure networkCallback stays unset, and checkNetworkState keeps polling because
        // registration is still pending.
        registrationPending = true;
      }
    }
  }
}
