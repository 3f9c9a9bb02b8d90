/*
 * Forwards the stored controller serial from each Preferences snapshot to a downstream collector.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class DisplaySerialControladorMapCollector(private val collector: FlowCollector<String?>) : FlowCollector<Preferences> {
    override suspend fun emit(p: Preferences) {
        // There is no default, so a missing key is emitted as null.
        collector.emit(p.get(AppPrefs.Keys.DISPLAY_SERIAL_CONTROLADOR))
    }
}
