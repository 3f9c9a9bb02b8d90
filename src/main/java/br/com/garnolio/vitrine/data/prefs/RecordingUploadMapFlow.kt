/*
 * Wraps a Preferences flow so that collecting it yields RecordingUploadConfig values; nothing runs
 * until collect is called.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Recording upload URL and token, trimmed (empty when unset). */
internal class RecordingUploadMapFlow(
    private val upstream: Flow<Preferences>,
) : Flow<RecordingUploadConfig> {
    override suspend fun collect(collector: FlowCollector<RecordingUploadConfig>) {
        // Each collect call subscribes upstream again with a fresh mapping collector.
        upstream.collect(RecordingUploadMapCollector(collector))
    }
}
