/*
 * Top-level provisioning reply, where ok false marks failure and error gives the reason.
 */
package br.com.garnolio.vitrine.net

internal data class DisplayProvisionResponse(
    val ok: Boolean = false,
    val error: String? = null,
    val mqtt: DisplayProvisionMqttJson? = null,
)
