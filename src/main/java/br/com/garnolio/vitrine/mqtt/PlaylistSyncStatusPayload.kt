/*
 * Carries a device's playlist sync state, with optional request, version, message and download
 * counts; ts defaults to creation time.
 */
package br.com.garnolio.vitrine.mqtt

data class PlaylistSyncStatusPayload(
    val v: Int = 1,
    val install_code: String,
    val requestId: String? = null,
    val playlistVersion: Int? = null,
    val state: String,
    val message: String? = null,
    val downloaded: Int? = null,
    val total: Int? = null,
    val ts: Long = System.currentTimeMillis()
)
