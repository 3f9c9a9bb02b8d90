/*
 * A cold Boolean flow: collecting it collects the Preferences source through
 * DisplayRotate90MapCollector, one flag per snapshot.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DisplayRotate90MapFlow(private val src: Flow<Preferences>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) = src.collect(DisplayRotate90MapCollector(collector))
}
