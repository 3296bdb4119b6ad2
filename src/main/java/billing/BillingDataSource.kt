package billing

import androidx.lifecycle.LifecycleObserver

/** A source of the store's products and purchases; screens observe it so it refreshes when they resume. */
interface BillingDataSource : LifecycleObserver
