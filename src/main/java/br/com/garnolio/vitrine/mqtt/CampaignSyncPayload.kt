/*
 * Campaign sync message: type defaults to "campanha_sync", and it carries a required version,
 * schedule and item list.
 */
package br.com.garnolio.vitrine.mqtt

data class CampaignSyncPayload(
    val type: String = "campanha_sync",
    val requestId: String? = null,
    val campaignVersion: Int,
    val schedule: CampaignSchedulePayload,
    val items: List<CampaignSyncItemPayload>,
)
