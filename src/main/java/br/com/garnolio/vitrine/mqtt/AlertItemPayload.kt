/*
 * One alert item: type string and URL, plus optional duration in seconds, transition and title.
 */
package br.com.garnolio.vitrine.mqtt

data class AlertItemPayload(
    val type: String,
    val url: String,
    val durationSec: Int? = null,
    val transition: String? = null,
    val title: String? = null,
)
