/*
 * Builds a FooterBarConfig from each Preferences snapshot and fills in a default for every missing
 * footer key.
 */
package br.com.garnolio.vitrine.data.prefs

import android.graphics.Color
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class FooterBarConfigMapCollector(
    private val collector: FlowCollector<FooterBarConfig>,
) : FlowCollector<Preferences> {
    override suspend fun emit(p: Preferences) {
        // With no stored values, the footer is off, its color falls back to a fixed parsed ARGB
        // literal, and the date, time and logo all show. Height defaults to 44 dp and is clamped
        // to 24..120, so a stored 200 becomes 120.
        collector.emit(
            FooterBarConfig(
                p.get(AppPrefs.Keys.FOOTER_ENABLED) ?: false,
                p.get(AppPrefs.Keys.FOOTER_BAR_COLOR_ARGB)
                    ?: Color.parseColor("#E6009688"),
                (p.get(AppPrefs.Keys.FOOTER_BAR_HEIGHT_DP) ?: 44).coerceIn(24, 120),
                p.get(AppPrefs.Keys.FOOTER_SHOW_DATE) ?: true,
                p.get(AppPrefs.Keys.FOOTER_SHOW_TIME) ?: true,
                p.get(AppPrefs.Keys.FOOTER_SHOW_LOGO) ?: true,
            ),
        )
    }
}
