/*
 * Describes one scheduled campaign with its schedule and items; priority and orderIndex default to
 * 0, enabled to true, and items to an empty list.
 */
package br.com.garnolio.vitrine.mqtt

data class ScheduledCampaignSyncCampaignPayload(
    val remoteId: String,
    val name: String,
    val priority: Int = 0,
    val orderIndex: Int = 0,
    val schedule: CampaignSchedulePayload,
    val enabled: Boolean = true,
    val items: List<ScheduledCampaignSyncItemPayload> = emptyList()
)
