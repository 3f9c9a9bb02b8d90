/*
 * Emits the last applied playlist version for each preferences snapshot, or -1 when none is
 * stored, which is below any non-negative version.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PlaylistLastAppliedVersionFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect { prefs ->
            collector.emit(prefs[AppPrefs.Keys.PLAYLIST_LAST_APPLIED_VERSION] ?: -1)
        }
    }
}
