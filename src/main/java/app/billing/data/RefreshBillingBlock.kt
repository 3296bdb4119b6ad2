package app.billing.data

import com.cyvitix.billing.api.datasource.GooglePlayBillingDataSource
import kotlinx.coroutines.CoroutineScope

/** Asks the billing data source to refresh: restore the purchases, or reconnect to the store first. */
class RefreshBillingBlock(
    private val dataSource: GooglePlayBillingDataSource,
    @Suppress("UNUSED_PARAMETER") completion: Any?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        dataSource.resume()
    }
}
