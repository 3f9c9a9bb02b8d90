/*
 * Command message shape with a required type. Every other field is nullable and defaults to null,
 * so each command uses only the fields it needs.
 */
package br.com.garnolio.vitrine.mqtt

data class MqttCommandEnvelope(
    val type: String,
    val requestId: String? = null,
    val url: String? = null,
    val title: String? = null,
    val text: String? = null,
    val seconds: Int? = null,
    val reason: String? = null,
    val limit: Int? = null,
    val offset: Int? = null,
    val fileName: String? = null
)
