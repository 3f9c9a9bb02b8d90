/*
 * Forwards the display config timestamp from each snapshot as a Long. It substitutes 0L when the
 * key is absent, so a missing timestamp reads as zero.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class DisplayConfigTsMapCollector(
    private val collector: FlowCollector<Long>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[AppPrefs.Keys.DISPLAY_CONFIG_TS] ?: 0L)
    }
}
