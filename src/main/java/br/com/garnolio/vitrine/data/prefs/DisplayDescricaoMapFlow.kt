/*
 * Wraps a Preferences flow so that each collect sends the upstream through
 * DisplayDescricaoMapCollector. It emits one nullable String per snapshot and does not drop
 * repeats.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DisplayDescricaoMapFlow(
    private val upstream: Flow<Preferences>,
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(DisplayDescricaoMapCollector(collector))
    }
}
