/*
 * Copies every MQTT connection setting into mutable preferences in one pass, storing most values
 * exactly as given.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setMqttPrefs(
    host: String,
    port: Int,
    user: String,
    pass: String,
    enabled: Boolean,
    heartbeatSec: Int,
    baseTopic: String,
    clientId: String,
) {
    this[AppPrefs.Keys.MQTT_HOST] = host
    this[AppPrefs.Keys.MQTT_PORT] = port
    this[AppPrefs.Keys.MQTT_USER] = user
    this[AppPrefs.Keys.MQTT_PASS] = pass
    this[AppPrefs.Keys.MQTT_ENABLED] = enabled
    // Heartbeat is clamped to 60..3600 seconds, so 30 is stored as 60 and 7200 as 3600.
    this[AppPrefs.Keys.MQTT_HEARTBEAT_SEC] = heartbeatSec.coerceIn(60, 3600)
    // A blank or whitespace-only base topic falls back to "garnolio/telas".
    this[AppPrefs.Keys.MQTT_BASE_TOPIC] = baseTopic.ifBlank { "garnolio/telas" }
    this[AppPrefs.Keys.MQTT_CLIENT_ID] = clientId
}
