package br.com.garnolio.vitrine.mqtt

/**
 * Telemetria de reprodução (lista ou campanha).
 */
data class PlayerStatePayload(
    val v: Int = 1,
    val install_code: String,
    val requestId: String? = null,
    val source: String,
    val title: String? = null,
    val mediaType: String? = null,
    val filePath: String? = null,
    val startedAt: Long? = null,
    val playlistEnabledCount: Int? = null,
    val campaignEnabled: Boolean? = null,
    val campaignEnabledCount: Int? = null,
    val campaignSchedule: CampaignSchedulePayload? = null,
    val ts: Long = System.currentTimeMillis(),
)
