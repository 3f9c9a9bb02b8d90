/*
 * Bundles host, port, user, pass, an enabled flag, a heartbeat interval in seconds, a base topic
 * and a client id into one immutable value.
 */
package br.com.garnolio.vitrine.data.prefs

data class MqttConfig(
    val host: String,
    val port: Int,
    val user: String,
    val pass: String,
    val enabled: Boolean,
    val heartbeatSec: Int,
    val baseTopic: String,
    val clientId: String,
)
