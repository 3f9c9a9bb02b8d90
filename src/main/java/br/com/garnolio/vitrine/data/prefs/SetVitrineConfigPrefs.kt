package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Persists the vitrine mode as its enum constant name string, not its ordinal.
 */
internal fun MutablePreferences.setVitrineConfigPrefs(mode: VitrineMode) {
    this[AppPrefs.Keys.VITRINE_MODE] = mode.name
}
