/*
 * Builds a RecordingUploadConfig from each Preferences snapshot and emits it, one config per
 * upstream emission.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class RecordingUploadMapCollector(
    private val collector: FlowCollector<RecordingUploadConfig>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(
            RecordingUploadConfig(
                url = (value[AppPrefs.Keys.RECORDING_UPLOAD_URL] ?: "").trim(),
                token = (value[AppPrefs.Keys.RECORDING_UPLOAD_TOKEN] ?: "").trim(),
            ),
        )
    }
}
