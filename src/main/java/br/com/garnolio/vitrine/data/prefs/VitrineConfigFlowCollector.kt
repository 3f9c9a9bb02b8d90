/*
 * Turns each preferences snapshot into a VitrineConfig: a missing or unknown mode name becomes
 * ALWAYS, MOTION becomes ALWAYS too, and enabled is always emitted as true.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class VitrineConfigFlowCollector(
    private val collector: FlowCollector<VitrineConfig>,
    private val prefs: AppPrefs,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val raw = value.get(AppPrefs.Keys.VITRINE_MODE) ?: "ALWAYS"
        val parsed = try {
            // valueOf is case-sensitive, so "always" throws and falls back to ALWAYS.
            VitrineMode.valueOf(raw)
        } catch (e: Throwable) {
            VitrineMode.ALWAYS
        }
        // MOTION is not offered; it falls back to ALWAYS
        val sanitized = if (parsed == VitrineMode.MOTION) VitrineMode.ALWAYS else parsed
        collector.emit(VitrineConfig(enabled = true, mode = sanitized))
    }
}
