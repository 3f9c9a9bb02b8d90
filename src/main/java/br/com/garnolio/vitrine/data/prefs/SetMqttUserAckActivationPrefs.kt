/*
 * Stores the flag for whether the user acknowledged MQTT activation, overwriting any previous
 * value.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setMqttUserAckActivationPrefs(value: Boolean) {
    this[AppPrefs.Keys.MQTT_USER_ACK_ACTIVATION] = value
}
