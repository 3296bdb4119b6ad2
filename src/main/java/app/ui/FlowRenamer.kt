package app.ui

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** The preferences of [upstream] read as [UserPreferences] (the stored purchase flag) through [MapCollector]. */
class FlowRenamer(
    private val upstream: Flow<Preferences>,
    private val holder: DataStoreHolder,
    @Suppress("UNUSED_PARAMETER") kind: Int
) : Flow<UserPreferences> {
    override suspend fun collect(collector: FlowCollector<UserPreferences>) {
        upstream.collect(MapCollector(collector, holder))
    }
}
