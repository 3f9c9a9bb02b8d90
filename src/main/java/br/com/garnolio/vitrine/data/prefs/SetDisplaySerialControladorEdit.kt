/*
 * Returns a DataStore edit that saves the trimmed DISPLAY_SERIAL_CONTROLADOR value or removes the
 * key.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

internal fun setDisplaySerialControladorEdit(value: String?): suspend (MutablePreferences) -> Unit = { prefs ->
    val s = value?.trim()?.takeIf { it.isNotEmpty() }
    if (s == null) {
        // Null or blank input, such as "  ", clears the key.
        prefs.remove(AppPrefs.Keys.DISPLAY_SERIAL_CONTROLADOR)
    } else {
        prefs[AppPrefs.Keys.DISPLAY_SERIAL_CONTROLADOR] = s
    }
}
