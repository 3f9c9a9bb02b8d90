/*
 * Builds an EnergyConfig from each Preferences snapshot, giving defaults for missing keys and
 * clamping both percentage thresholds.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class EnergyConfigMapCollector(private val collector: FlowCollector<EnergyConfig>) : FlowCollector<Preferences> {
    override suspend fun emit(p: Preferences) {
        // Missing keys default to 95 and 96, and each value is clamped to 1..100 before the two
        // are compared.
        val enter = (p.get(AppPrefs.Keys.ENERGY_ENTER_PCT) ?: 95).coerceIn(1, 100)
        val exit = (p.get(AppPrefs.Keys.ENERGY_EXIT_PCT) ?: 96).coerceIn(1, 100)
        // For example, enter 95 with a stored exit of 90 gives exit 96, and enter 40 with exit 70
        // keeps 70.
        collector.emit(
            EnergyConfig(
                p.get(AppPrefs.Keys.ENERGY_ENABLED) ?: false,
                enter,
                // exit threshold is kept above the enter threshold
                exit.coerceAtLeast(enter + 1).coerceAtMost(100),
            ),
        )
    }
}
