/*
 * Returns a DataStore edit that saves the trimmed display description; null, empty or
 * whitespace-only input deletes the key instead.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

internal fun setDisplayDescricaoEdit(value: String?): suspend (MutablePreferences) -> Unit = { prefs ->
    val v = value?.trim()?.takeIf { it.isNotEmpty() }
    if (v == null) {
        prefs.remove(AppPrefs.Keys.DISPLAY_DESCRICAO)
    } else {
        prefs[AppPrefs.Keys.DISPLAY_DESCRICAO] = v
    }
}
