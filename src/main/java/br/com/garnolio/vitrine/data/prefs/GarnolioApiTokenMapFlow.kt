package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Emits the stored Garnolio API token, or null when unset. */
internal class GarnolioApiTokenMapFlow(
    private val upstream: Flow<Preferences>,
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        // Every Preferences snapshot is passed on as the token value, one emission per snapshot.
        upstream.collect(GarnolioApiTokenMapCollector(collector))
    }
}
