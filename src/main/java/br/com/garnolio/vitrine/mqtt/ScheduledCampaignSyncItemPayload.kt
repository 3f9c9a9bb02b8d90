/*
 * One item of a scheduled campaign sync: remoteId, type, url and orderIndex have no defaults, and
 * enabled defaults to true.
 */
package br.com.garnolio.vitrine.mqtt

data class ScheduledCampaignSyncItemPayload(
    val remoteId: String,
    val type: String,
    val url: String,
    val sha256: String? = null,
    val title: String? = null,
    val orderIndex: Int,
    val enabled: Boolean = true,
    val durationSec: Int? = null,
    val transition: String? = null
)
