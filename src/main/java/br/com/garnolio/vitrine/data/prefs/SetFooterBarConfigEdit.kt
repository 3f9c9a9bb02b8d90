/*
 * Returns a DataStore edit that writes all footer bar settings together in one edit.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

internal fun setFooterBarConfigEdit(cfg: FooterBarConfig): suspend (MutablePreferences) -> Unit = { e ->
    e[AppPrefs.Keys.FOOTER_ENABLED] = cfg.enabled
    e[AppPrefs.Keys.FOOTER_BAR_COLOR_ARGB] = cfg.barColorArgb
    e[AppPrefs.Keys.FOOTER_BAR_HEIGHT_DP] = cfg.barHeightDp.coerceIn(24, 120)
    e[AppPrefs.Keys.FOOTER_SHOW_DATE] = cfg.showDate
    e[AppPrefs.Keys.FOOTER_SHOW_TIME] = cfg.showTime
    e[AppPrefs.Keys.FOOTER_SHOW_LOGO] = cfg.showLogo
}
