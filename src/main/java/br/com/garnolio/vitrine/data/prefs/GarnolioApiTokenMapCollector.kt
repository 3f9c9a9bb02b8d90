/*
 * Maps each DataStore Preferences snapshot to its stored Garnolio API token, emitting null
 * downstream when the key is absent.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class GarnolioApiTokenMapCollector(
    private val collector: FlowCollector<String?>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[AppPrefs.Keys.GARNOLIO_API_TOKEN])
    }
}
