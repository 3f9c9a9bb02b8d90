package br.com.garnolio.vitrine.mqtt

/**
 * Payload `playlist_sync` trafegado via MQTT.
 */
data class PlaylistSyncPayload(
    val type: String = "playlist_sync",
    val requestId: String? = null,
    val playlistVersion: Int,
    val token: String? = null,
    val items: List<PlaylistSyncItemPayload>,
)
