/*
 * Wraps a Preferences flow so that each collect sends the upstream through
 * DisplayConfigTsMapCollector. It emits one Long per snapshot and does not drop repeats.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DisplayConfigTsMapFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Long> {
    override suspend fun collect(collector: FlowCollector<Long>) {
        upstream.collect(DisplayConfigTsMapCollector(collector))
    }
}
