/*
 * Emits whether a playlist UI refresh is pending for each preferences snapshot, treating an absent
 * key as false so collectors never see null.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PlaylistUiRefreshPendingFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect { prefs ->
            collector.emit(prefs[AppPrefs.Keys.PLAYLIST_UI_REFRESH_PENDING] ?: false)
        }
    }
}
