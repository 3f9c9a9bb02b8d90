/*
 * A cold FooterBarConfig flow: collecting it collects the Preferences source, and
 * FooterBarConfigMapCollector maps each snapshot.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FooterBarConfigMapFlow(private val src: Flow<Preferences>) : Flow<FooterBarConfig> {
    override suspend fun collect(collector: FlowCollector<FooterBarConfig>) = src.collect(FooterBarConfigMapCollector(collector))
}
