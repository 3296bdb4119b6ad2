package com.cyvitix

import app.exposure.AppComponent
import com.cyvitix.billing.api.datasource.GooglePlayBillingDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The application's container: one billing component for the process, the Play Billing data source
 * of the subscriptions (the yearly plan, and the paywall's monthly and weekly ones) and the background scope it runs in (shared by both).
 */
class AppContainer(application: AddMusicApplication) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    val appComponent = AppComponent(
        GooglePlayBillingDataSource(application, scope, emptyArray(), arrayOf(YEARLY_SKU, MONTHLY_SKU, WEEKLY_SKU), emptyArray()),
        scope
    )

    val component: AppComponent get() = appComponent

    companion object {
        const val YEARLY_SKU = "kgs.com.addmusictovideos.yearly"
        const val MONTHLY_SKU = "kgs.com.addmusictovideos.monthly"
        const val WEEKLY_SKU = "kgs.com.addmusictovideos.weekly"
    }
}
