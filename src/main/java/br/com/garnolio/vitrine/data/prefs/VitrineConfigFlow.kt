/*
 * Cold Flow: each collect subscribes to the given preferences flow and maps every snapshot to a
 * VitrineConfig through VitrineConfigFlowCollector.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class VitrineConfigFlow(
    private val flow: Flow<Preferences>,
    private val prefs: AppPrefs,
) : Flow<VitrineConfig> {
    override suspend fun collect(collector: FlowCollector<VitrineConfig>) {
        flow.collect(VitrineConfigFlowCollector(collector, prefs))
    }
}
