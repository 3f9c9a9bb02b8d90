/*
 * Maps each preferences snapshot from the upstream flow to its stored install code, emitting null
 * while no code has been saved.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class InstallCodeFlow(
    private val upstream: Flow<Preferences>,
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect { prefs -> collector.emit(prefs[AppPrefs.Keys.INSTALL_CODE]) }
    }
}
