/*
 * Reads the display assinatura from each snapshot as an Int and forwards it. An absent key yields
 * 0, which cannot be told apart from a stored 0.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class DisplayAssinaturaMapCollector(
    private val collector: FlowCollector<Int>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[AppPrefs.Keys.DISPLAY_ASSINATURA] ?: 0)
    }
}
