/*
 * Turns each Preferences snapshot into the MQTT user ack activation flag and forwards it
 * downstream.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class MqttUserAckActivationMapCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key reads as false, so downstream always gets a Boolean.
        collector.emit(value[AppPrefs.Keys.MQTT_USER_ACK_ACTIVATION] ?: false)
    }
}
