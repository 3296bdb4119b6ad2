// SCAFFOLD: stands for app.exposure.AppComponent, the billing repository (missing), which the home-screen job brings in.
package app.exposure

import observers.LifecycleAwareItemsProvider

class AppComponent {
    val lifecycleObserver: Any = LifecycleAwareItemsProvider()
}
