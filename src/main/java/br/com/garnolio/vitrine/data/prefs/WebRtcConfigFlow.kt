/*
 * Cold Flow that, on each collect, maps every preferences snapshot to a WebRtcConfig through
 * WebRtcConfigFlowCollector.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class WebRtcConfigFlow(
    private val flow: Flow<Preferences>,
    private val prefs: AppPrefs,
) : Flow<WebRtcConfig> {
    override suspend fun collect(collector: FlowCollector<WebRtcConfig>) {
        flow.collect(WebRtcConfigFlowCollector(collector, prefs))
    }
}
