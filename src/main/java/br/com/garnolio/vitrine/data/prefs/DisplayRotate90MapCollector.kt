/*
 * Turns each Preferences snapshot into the rotate-by-90 flag for a downstream Boolean collector.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class DisplayRotate90MapCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Preferences> {
    override suspend fun emit(p: Preferences) {
        // A missing key emits false, so rotation stays off until it is stored.
        collector.emit(p.get(AppPrefs.Keys.DISPLAY_ROTATE_90) ?: false)
    }
}
