/*
 * Cold Flow that, on each collect, maps every preferences snapshot to the web port through
 * WebPortFlowCollector.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class WebPortFlow(
    private val flow: Flow<Preferences>,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        flow.collect(WebPortFlowCollector(collector))
    }
}
