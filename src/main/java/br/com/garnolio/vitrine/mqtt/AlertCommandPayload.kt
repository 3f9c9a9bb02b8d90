/*
 * Alert command with an optional request id and its items; type defaults to "ALERTA".
 */
package br.com.garnolio.vitrine.mqtt

data class AlertCommandPayload(
    val type: String = "ALERTA",
    val requestId: String? = null,
    val items: List<AlertItemPayload> = emptyList(),
)
