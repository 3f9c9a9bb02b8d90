/*
 * Forwards the display descricao from each snapshot unchanged. It emits null when the key is
 * absent, and unlike the campaign text fields it is not trimmed.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class DisplayDescricaoMapCollector(
    private val collector: FlowCollector<String?>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[AppPrefs.Keys.DISPLAY_DESCRICAO])
    }
}
