package br.com.garnolio.vitrine.mqtt

/** Pull on-demand da playlist. */
data class PlaylistPullRequestPayload(
    val v: Int = 1,
    val install_code: String,
    val reason: String = "manual_device",
    val ts: Long = System.currentTimeMillis(),
)
