/*
 * Receives ConnectivityManager network callbacks and handles them according to kind. With kind 0,
 * each availability or loss posts a TrimResultTask to the main handler, carrying true or false.
 * With kind 1, the callback keeps a NetworkStateMonitor's active network, internet flag and
 * connection info current under the monitor's lock. A kind-1 callback acts only while it is still
 * the monitor's networkCallback, so a callback that has been replaced changes nothing.
 */
package app.net

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import app.adapter.TrimResultTask
import app.network.NetworkStateMonitor
import app.support.Registry

class ListenerTask(
    val target: Any,
    val kind: Int,
) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        when (kind) {
            0 -> {
                Registry.mainHandler().post(TrimResultTask(4, this, true))
            }

            else -> {
                val m = target as NetworkStateMonitor
                val pending = synchronized(m.lock) {
                    // This return leaves onAvailable itself, so a stale callback also skips the
                    // listener loop below.
                    if (m.networkCallback !== this) return
                    // Connection info is cleared only when the active network changes; the same
                    // network reported again keeps its info.
                    if (m.activeNetwork != network) {
                        m.activeNetwork = network
                        m.connectionInfo = emptyMap()
                    }
                    m.hasInternet = true
                    // The listeners are snapshotted under the lock and invoked after it is
                    // released, so none of them runs while the lock is held.
                    m.pendingListeners.toList()
                }

                for (listener in pending) listener.invoke()
            }
        }

    }

    override fun onLost(network: Network) {
        when (kind) {
            0 -> {
                Registry.mainHandler().post(TrimResultTask(4, this, false))
            }

            else -> {
                val m = target as NetworkStateMonitor

                synchronized(m.lock) {
                    if (m.networkCallback !== this) return
                    // Losing a network other than the active one leaves the monitor's state as it
                    // is.
                    if (m.activeNetwork == network) {
                        m.activeNetwork = null
                        m.hasInternet = false
                        m.connectionInfo = emptyMap()
                    }
                }
            }
        }

    }

    override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
        when (kind) {
            1 -> {
                val m = target as NetworkStateMonitor

                synchronized(m.lock) {
                    if (m.networkCallback !== this) return
                    // Capability updates for any network but the active one are ignored.
                    if (m.activeNetwork == network) {
                        m.hasInternet = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        m.connectionInfo = NetworkStateMonitor.transportsOf(capabilities)
                    }
                }
            }

            else -> {
                super.onCapabilitiesChanged(network, capabilities)
            }
        }
    }

}
