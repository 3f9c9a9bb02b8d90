/*
 * Copies a WebRTC config into preferences, trimming the signal URL and storing the camera as its
 * enum name.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setWebRtcConfigPrefs(cfg: WebRtcConfig) {
    this[AppPrefs.Keys.WEBRTC_ENABLED] = cfg.enabled
    this[AppPrefs.Keys.WEBRTC_SIGNAL_URL] = cfg.signalUrl.trim()
    this[AppPrefs.Keys.WEBRTC_CAMERA] = cfg.camera.name
}
