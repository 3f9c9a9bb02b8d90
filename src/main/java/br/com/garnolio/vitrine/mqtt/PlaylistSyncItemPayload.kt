/*
 * Describes one media item in the items list of a playlist sync payload.
 */
package br.com.garnolio.vitrine.mqtt

/**
 * Only remoteId, type, url and orderIndex have no defaults and must be supplied.
 */
data class PlaylistSyncItemPayload(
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
