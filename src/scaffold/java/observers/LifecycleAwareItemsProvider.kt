// SCAFFOLD: stands for the billing data source's lifecycle observer (missing; GooglePlayBillingDataSource), which the home-screen job brings in.
package observers

import androidx.lifecycle.DefaultLifecycleObserver

class LifecycleAwareItemsProvider : DefaultLifecycleObserver
