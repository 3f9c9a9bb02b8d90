package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Enter is clamped to 1..100 and exit to above enter, capped at 100; with enter 100, exit is also
 * 100.
 */
internal fun setEnergyConfigEdit(cfg: EnergyConfig): suspend (MutablePreferences) -> Unit = { p ->
    val entry = cfg.enterPct.coerceIn(1, 100)
    // Exit threshold is kept above the enter threshold, capped at 100.
    val exit = cfg.exitPct.coerceIn(1, 100).coerceAtLeast(entry + 1).coerceAtMost(100)
    p[AppPrefs.Keys.ENERGY_ENABLED] = cfg.enabled
    p[AppPrefs.Keys.ENERGY_ENTER_PCT] = entry
    p[AppPrefs.Keys.ENERGY_EXIT_PCT] = exit
}
