/*
 * Envelope for a scheduled campaign sync, where type defaults to a fixed tag and version has no
 * default.
 */
package br.com.garnolio.vitrine.mqtt

data class ScheduledCampaignsSyncPayload(
    val type: String = "campanhas_agendadas_sync",
    val requestId: String? = null,
    val version: Int,
    val campaigns: List<ScheduledCampaignSyncCampaignPayload> = emptyList()
)
