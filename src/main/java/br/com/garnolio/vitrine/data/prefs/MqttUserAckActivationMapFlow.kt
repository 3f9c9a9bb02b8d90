package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Whether MQTT user ack activation is on (false when unset). */
internal class MqttUserAckActivationMapFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collection starts a fresh upstream collection, so every Preferences snapshot maps
        // to one Boolean.
        upstream.collect(MqttUserAckActivationMapCollector(collector))
    }
}
