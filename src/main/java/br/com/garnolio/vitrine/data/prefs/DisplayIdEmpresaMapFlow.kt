/*
 * A cold Flow of display ids: collecting it collects the Preferences source, and each snapshot is
 * mapped by DisplayIdEmpresaMapCollector.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DisplayIdEmpresaMapFlow(private val src: Flow<Preferences>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) = src.collect(DisplayIdEmpresaMapCollector(collector))
}
