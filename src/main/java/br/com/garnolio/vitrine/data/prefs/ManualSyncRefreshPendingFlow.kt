/*
 * Turns each preferences snapshot into whether a manual sync refresh is pending, emitting false
 * until the flag has been written.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ManualSyncRefreshPendingFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect { prefs ->
            collector.emit(prefs[AppPrefs.Keys.MANUAL_SYNC_REFRESH_PENDING] ?: false)
        }
    }
}
