/*
 * A cold nullable String flow: collecting it collects the Preferences source, and
 * DisplaySerialControladorMapCollector maps each snapshot.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DisplaySerialControladorMapFlow(private val src: Flow<Preferences>) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) = src.collect(DisplaySerialControladorMapCollector(collector))
}
