/*
 * Nullable mirror of the JSON mqtt object, filled by Gson before validation.
 */
package br.com.garnolio.vitrine.net

internal data class DisplayProvisionMqttJson(
    val host: String? = null,
    val port: Int? = null,
    val baseTopic: String? = null,
    val user: String? = null,
    val pass: String? = null,
)
