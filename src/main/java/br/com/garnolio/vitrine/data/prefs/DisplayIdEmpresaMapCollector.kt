/*
 * Turns each DataStore Preferences snapshot into the stored company display id and passes it to a
 * downstream Int collector.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class DisplayIdEmpresaMapCollector(private val collector: FlowCollector<Int>) : FlowCollector<Preferences> {
    override suspend fun emit(p: Preferences) {
        // A missing key emits 0 instead of null.
        collector.emit(p.get(AppPrefs.Keys.DISPLAY_ID_EMPRESA) ?: 0)
    }
}
