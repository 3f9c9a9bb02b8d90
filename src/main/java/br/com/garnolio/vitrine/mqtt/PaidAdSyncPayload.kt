/*
 * Describes one paid ad campaign to sync: its identity, priority, schedule, optional frequency and
 * impression limits, and its media, given as direct media fields and/or a list of items.
 */
package br.com.garnolio.vitrine.mqtt

data class PaidAdSyncPayload(
    val remoteId: String,
    val name: String,
    val priority: Int = 0,
    val schedule: CampaignSchedulePayload,
    val frequencySeconds: Int? = null,
    val frequencyMinutes: Int? = null,
    val maxImpressions: Int? = null,
    val enabled: Boolean = true,
    // Campos de mídia direta
    val mediaType: String? = null,
    val url: String? = null,
    val sha256: String? = null,
    val title: String? = null,
    val durationSec: Int? = null,
    val transition: String? = null,
    // Lista de itens de mídia
    val items: List<ScheduledCampaignSyncItemPayload>? = null,
)
