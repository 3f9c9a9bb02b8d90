/*
 * Combines an enabled flag, a signalUrl string and a WebRtcCamera choice into one immutable value.
 */
package br.com.garnolio.vitrine.data.prefs

data class WebRtcConfig(
    val enabled: Boolean,
    val signalUrl: String,
    val camera: WebRtcCamera,
)
