/*
 * Wraps a Preferences flow so that each collect sends the upstream through
 * DisplayAssinaturaMapCollector. It emits one Int per snapshot and does not drop repeats.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DisplayAssinaturaMapFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(DisplayAssinaturaMapCollector(collector))
    }
}
