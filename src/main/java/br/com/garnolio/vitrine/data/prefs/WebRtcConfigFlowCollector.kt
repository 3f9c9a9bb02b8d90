/*
 * Builds a WebRtcConfig from each snapshot: disabled with an empty signal URL when unset, and the
 * camera parsed by enum name, with FRONT used when the name is absent.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class WebRtcConfigFlowCollector(
    private val collector: FlowCollector<WebRtcConfig>,
    private val prefs: AppPrefs,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val enabled = value.get(AppPrefs.Keys.WEBRTC_ENABLED) ?: false
        val signal = value.get(AppPrefs.Keys.WEBRTC_SIGNAL_URL) ?: ""
        // valueOf throws on a name that matches no constant; the catch maps that to FRONT so the
        // emission still happens.
        val camera = try { WebRtcCamera.valueOf(value.get(AppPrefs.Keys.WEBRTC_CAMERA) ?: WebRtcCamera.FRONT.name) } catch (e: Throwable) { WebRtcCamera.FRONT }
        collector.emit(WebRtcConfig(enabled = enabled, signalUrl = signal, camera = camera))
    }
}
