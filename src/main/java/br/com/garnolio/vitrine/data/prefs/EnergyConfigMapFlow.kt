/*
 * A cold EnergyConfig flow: collecting it collects the Preferences source through
 * EnergyConfigMapCollector, one config per snapshot.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EnergyConfigMapFlow(private val src: Flow<Preferences>) : Flow<EnergyConfig> {
    override suspend fun collect(collector: FlowCollector<EnergyConfig>) = src.collect(EnergyConfigMapCollector(collector))
}
