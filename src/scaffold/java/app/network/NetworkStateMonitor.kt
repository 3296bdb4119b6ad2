// SCAFFOLD: stands for src/main/java/app/network/NetworkStateMonitor.java until it builds; the member app/onboarding/BackAction.kt (kind 4) reads.
package app.network

class NetworkStateMonitor {
    @Volatile
    @JvmField
    var connectionInfo: Any? = null
}
