/*
 * Emits the stored web port for each snapshot, or 8088 when absent; a stored 0 or negative value
 * passes through unchanged.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class WebPortFlowCollector(
    private val collector: FlowCollector<Int>,
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        val port = value.get(AppPrefs.Keys.WEB_PORT) ?: 8088
        collector.emit(port)
    }
}
