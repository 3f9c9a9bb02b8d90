/*
 * Builds an MqttConfig from every preferences snapshot the upstream emits, filling each unset key
 * with a default so collectors get a complete, non-null config; nothing is cached, so each
 * collection re-reads upstream.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MqttConfigFlow(
    private val upstream: Flow<Preferences>,
) : Flow<MqttConfig> {
    override suspend fun collect(collector: FlowCollector<MqttConfig>) {
        // Example heartbeat values: a stored 30 becomes 60, a stored 7200 becomes 3600, and an
        // unset heartbeat yields 120, which is already in range.
        upstream.collect { p ->
            collector.emit(
                MqttConfig(
                    host = p[AppPrefs.Keys.MQTT_HOST] ?: "broker.example",
                    port = p[AppPrefs.Keys.MQTT_PORT] ?: 1885,
                    user = p[AppPrefs.Keys.MQTT_USER] ?: "",
                    pass = p[AppPrefs.Keys.MQTT_PASS] ?: "",
                    enabled = p[AppPrefs.Keys.MQTT_ENABLED] ?: true,
                    // Heartbeat is clamped to 1 minute .. 1 hour
                    heartbeatSec = (p[AppPrefs.Keys.MQTT_HEARTBEAT_SEC] ?: 120).coerceIn(60, 3600),
                    baseTopic = p[AppPrefs.Keys.MQTT_BASE_TOPIC] ?: "vitrine/telas",
                    clientId = p[AppPrefs.Keys.MQTT_CLIENT_ID] ?: "",
                ),
            )
        }
    }
}
