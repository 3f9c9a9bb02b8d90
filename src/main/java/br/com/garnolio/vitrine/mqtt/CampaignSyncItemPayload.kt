/*
 * One campaign item keyed by remoteId, with a required orderIndex, enabled by default, plus
 * optional sha256, title, duration and transition.
 */
package br.com.garnolio.vitrine.mqtt

data class CampaignSyncItemPayload(
    val remoteId: String,
    val type: String,
    val url: String,
    val sha256: String? = null,
    val title: String? = null,
    val orderIndex: Int,
    val enabled: Boolean = true,
    val durationSec: Int? = null,
    val transition: String? = null,
)
